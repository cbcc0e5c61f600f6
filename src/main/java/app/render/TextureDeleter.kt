package app.render

import android.opengl.GLES20.glDeleteTextures

import java.util.concurrent.Callable

class TextureDeleter(
    val textures: IntArray?,
    val threadId: Long?,
    val type: Int
) : Callable<Unit> {
    /**
     * Both branches delete exactly one texture name, textures[0]. A current GL context is needed on the
     * calling thread.
     */
    override fun call() {
        when (type) {
            0 -> {
                glDeleteTextures(1, textures!!, 0)
            }
            else -> {
                glDeleteTextures(1, textures!!, 0)
            }
        }
    }
}
