/*
 * Extends ViewElement with bind and unbind, background and selection state, and item View access.
 * It also binds an anchor object together with a WeakReference and a flag.
 */
package app.callbacks;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

import views.ViewElement;

public interface ViewHolder extends ViewElement {

    void setBackground(Drawable background);

    void setSelectedState(boolean selected);

    void  bind();

    void  unbind();

    View getItemView();

    void bindReference(Object anchor,WeakReference params,boolean string);
}
