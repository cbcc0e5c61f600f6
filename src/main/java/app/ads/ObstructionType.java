package app.ads;

/**
 * Kinds of views that can obstruct an ad.
 */
public enum ObstructionType {
    /**
     * Reordering these constants changes their ordinal values.
     */
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
