package app.render;

/**
 * The constructor builds its own camera, look-at state and matrix.
 */
public final class ViewState {
    public Callback matrixAction;
    public boolean usingFallback;
    public final CameraState lookAt;
    public final Camera camera;
    public float[] matrixBuffer;
    public boolean dirty;

    public ViewState() {
        dirty = true;
        camera = new Camera(this);
        lookAt = new CameraState(this);
        matrixBuffer = new float[16];
        matrixAction = new Callback(this, 2);
    }

    /**
     * Rebuilds lazily only when dirty.
     */
    public float[] getMatrix() {
        if (dirty) {
            matrixAction.invoke();
        }
        return matrixBuffer;
    }

    /**
     * Forces fallback mode, which flips the projection's vertical bounds on the next rebuild.
     */
    public void markDirty() {
        usingFallback = true;
        camera.dirty = true;
        dirty = true;
    }
}
