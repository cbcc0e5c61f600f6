/*
 * Declares one draw callback that takes a ViewHolder and a View.
 */
package app.callbacks;

import android.view.View;

public interface DrawCallback {

    void onDraw(ViewHolder holder,View view);
}
