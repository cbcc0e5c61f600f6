/*
 * Holds the look-at setup for a ViewState: eye, center and up Vector3Slots, a 16-float matrix and
 * a kind-3 Callback. The eye starts at (0, -10, 0), the center at the origin, and up at (0, 0, 1).
 */
package app.render;

public final class CameraState {

    public final Callback lookAtAction;
    public final float[] matrix;
    public final Vector3Slot eye;
    public final Vector3Slot center;
    public final Vector3Slot up;
    public boolean dirty;
    public final ViewState owner;

    public CameraState(ViewState owner) {
        this.owner = owner;
        matrix = new float[16];
        dirty = true;
        eye = new Vector3Slot(this, -10.0f, 0.0f);
        center = new Vector3Slot(this, 0.0f, 0.0f);
        up = new Vector3Slot(this, 0.0f, 1.0f);
        lookAtAction = new Callback(this, 3);
    }
}
