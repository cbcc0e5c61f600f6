package app.ads;

/**
 * Empty placeholder class.
 */
public final class NoOpHolder {}
