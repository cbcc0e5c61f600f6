/*
 * Adapts a GameRenderer to GLSurfaceView callbacks. Surface creation resets the frame count and
 * clear mask under the renderer's lock. A size change stores the view size and the aspect scales
 * before notifying the renderer, and each frame is handed to drawFrame. Every callback logs and
 * swallows its exceptions.
 */
package app.render

import android.opengl.GLES20.GL_COLOR_BUFFER_BIT
import android.opengl.GLES20.GL_DEPTH_BUFFER_BIT
import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class SurfaceRenderer(private val renderer: GameRenderer, val forWallpaper: Boolean, val targetFps: Int) : GLSurfaceView.Renderer {
    private var viewHeight: Int? = null
    private var viewWidth: Int? = null
    private var scaleX = 0f
    private var scaleY = 0f

    /**
     * Before the first onSurfaceChanged, this falls back to the display's pixel height.
     */
    fun getViewHeight(): Int {
        val height = viewHeight
        if (height != null) {
            return height
        }
        return renderer.app.resources.displayMetrics.heightPixels
    }

    fun getViewWidth(): Int {
        val width = viewWidth
        if (width != null) {
            return width
        }
        return renderer.app.resources.displayMetrics.widthPixels
    }

    /**
     * Each scale divides one side by the mean of width and height; e.g. 1080x1920 gives a size of
     * 1500, scaleY 1.28 and scaleX 0.72. A value of zero means it has not been computed yet, so it
     * is worked out from the current sizes.
     */
    fun getScaleY(): Float {
        if (scaleY == 0f) {
            val size = (getViewWidth() + getViewHeight()) / 2
            this.scaleY = (getViewHeight() * 1.0f) / size
        }
        return scaleY
    }

    fun getScaleX(): Float {
        if (scaleX == 0f) {
            val size = (getViewWidth() + getViewHeight()) / 2
            this.scaleX = (getViewWidth() * 1.0f) / size
        }
        return scaleX
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        try {
            synchronized(renderer.lock) {
                renderer.app.logger.logTagged("OpenGLES2", "onSurfaceCreated")
                renderer.frameCount = 0
                renderer.clearMask = GL_COLOR_BUFFER_BIT or GL_DEPTH_BUFFER_BIT
            }
        } catch (e: Throwable) {
            renderer.app.logger.logException(e)
        }
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        try {
            this.viewWidth = width
            this.viewHeight = height
            // This is integer division, so an odd sum rounds down.
            val size = (width + height) / 2

            this.scaleX = (width * 1.0f) / size
            this.scaleY = (height * 1.0f) / size
            renderer.onSurfaceChanged(this)
        } catch (e: Throwable) {
            renderer.app.logger.logException(e)
        }
    }

    override fun onDrawFrame(gl: GL10?) {
        try {
            renderer.drawFrame(gl, this)
        } catch (e: Throwable) {
            renderer.app.logger.logException(e)
        }
    }
}
