/*
 * Holds the projection settings for one ViewState: projection type, near and far planes, fov
 * scale, aspect and zoom. Alongside them it keeps a 16-float matrix and a kind-0 MatrixAction that
 * rebuilds that matrix. The setters mark both this camera and its owner dirty, so the owner's next
 * getMatrix call triggers a rebuild.
 */
package app.render;

public final class Camera {

    public final float[] matrix;
    public final ViewState owner;
    public ProjectionType projection;
    public boolean dirty;
    public float near;
    public float far;
    public float fovScale;
    public float aspect;
    public float zoom;
    public final MatrixAction matrixAction;

    public Camera(ViewState owner) {
        projection = ProjectionType.Ortho;
        this.owner = owner;
        matrix = new float[16];
        dirty = true;
        near = -1.0f;
        far = 1.0f;
        fovScale = 0.5f;
        aspect = 1.0f;
        zoom = 1.0f;
        matrixAction = new MatrixAction(0, this, owner);
    }

    public final void setFar(float value) {
        far = value;
        dirty = true;
        owner.dirty = true;
    }

    public final void setZoom(float newZoom) {
        zoom = newZoom;
        dirty = true;
        owner.dirty = true;
    }

}
