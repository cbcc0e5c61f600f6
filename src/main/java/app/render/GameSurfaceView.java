/*
 * Requests an OpenGL ES 2.0 context and asks to keep it across pauses, so GL objects can survive
 * onPause.
 */
package app.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GameSurfaceView extends GLSurfaceView {
    public GameSurfaceView(Context context) {
        super(context);
        super.setEGLContextClientVersion(2);
        super.setPreserveEGLContextOnPause(true);
    }
}
