/*
 * Stores a three-value Keyframe for a CameraState, with x fixed at 0 by the constructor. The
 * getters read the values array directly. setXyz writes all three values and marks both the
 * CameraState and its ViewState dirty, so the next getMatrix call rebuilds.
 */
package app.render;

public final class Vector3Slot extends Keyframe {
    public final CameraState owner;

    public Vector3Slot(CameraState owner, float y, float z) {
        super(0.0f, y, z);
        this.owner = owner;
    }

    @Override
    public final float x() {
        return values[0];
    }


    @Override
    public final float y() {
        return values[1];
    }


    @Override
    public final float z() {
        return values[2];
    }

    public final void setXyz(float newX, float newY, float newZ) {
        values[0] = newX;
        values[1] = newY;
        values[2] = newZ;
        owner.dirty = true;
        owner.owner.dirty = true;
    }
}
