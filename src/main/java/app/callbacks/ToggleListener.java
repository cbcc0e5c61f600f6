/*
 * Declares a single callback that receives the new on or off state.
 */
package app.callbacks;

public interface ToggleListener {

    void onToggle(boolean on);

}
