/*
 * Declares a single size-change callback that takes two int arguments.
 */
package app.callbacks;

public interface SizeListener {

    void onSizeChanged(int style,int id);

}
