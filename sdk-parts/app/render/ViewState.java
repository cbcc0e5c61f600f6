/*
 * Routes the interface calls either to a camera setup it builds itself or to a wrapped fallback,
 * depending on which constructor ran. The no-argument constructor creates a Camera, a CameraState,
 * a 16-float matrix buffer and a MatrixUpdater, and leaves dirty set. The second constructor keeps
 * the fallback in lookAt, wraps the config in an s_2 as camera and sets usingFallback, which
 * leaves matrixAction null. getMatrix rebuilds the buffer only while dirty.
 */
package app.render;

import k2.j_2;
import k2.s_2;
import k2.t_2;
import q1.J_2;
import q1.n0_2;

public final class ViewState implements j_2 {
    public Object matrixAction;
    public boolean usingFallback;
    public final Object lookAt;
    public final Object camera;
    public Object matrixBuffer;
    public boolean dirty;

    public ViewState() {
        dirty = true;
        camera = new Camera(this);
        lookAt = new CameraState(this);
        matrixBuffer = new float[16];
        matrixAction = new MatrixUpdater(this, 2);
    }

    public ViewState(J_2 fallback, t_2 config) {
        lookAt = fallback;
        camera = new s_2(config);
        usingFallback = true;
    }

    @Override
    public long a() {
        if (usingFallback) {
            return ((s_2)camera).a();
        } else {
            return ((j_2)matrixAction).a();
        }
    }

    public float[] getMatrix() {
        if (dirty) {
            ((MatrixUpdater)matrixAction).invoke();
        }
        return (float[])matrixBuffer;
    }

    @Override
    public n0_2 c() {
        if (matrixAction != null) {
            return ((j_2)matrixAction).c();
        } else {
            return ((s_2)camera).e;
        }
    }

    @Override
    public void d(n0_2 mediaSource) {
        if (matrixAction != null) {
            ((j_2)matrixAction).d(mediaSource);
            // camera receives whatever matrixAction reports after taking mediaSource, which need
            // not be the original argument.
            mediaSource = ((j_2)matrixAction).c();
        }
        ((s_2)camera).d(mediaSource);
    }

    public void markDirty() {
        usingFallback = true;
        ((Camera)camera).dirty = true;
        dirty = true;
    }
}
