package app.ads;

/**
 * Receives a single boolean state change.
 */
public interface StateListener {
    /**
     * The argument is the state after the change, not the previous one.
     */
    void onStateChanged(boolean newState);
}
