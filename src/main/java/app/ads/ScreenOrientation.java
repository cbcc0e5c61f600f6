package app.ads;

/**
 * Screen orientations, including reversed and left/right variants.
 */
public enum ScreenOrientation {
    /**
     * Ordinals follow this order, from 0 for PORTRAIT to 7 for LANDSCAPE_RIGHT.
     */
    PORTRAIT,
    LANDSCAPE,
    PORTRAIT_REVERSE,
    LANDSCAPE_REVERSE,
    PORTRAIT_LEFT,
    PORTRAIT_RIGHT,
    LANDSCAPE_LEFT,
    LANDSCAPE_RIGHT
}
