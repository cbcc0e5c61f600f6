package app.render

import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Future

/**
 * Makes and caches the renderer's textures, keyed by their toString(), and runs the offscreen
 * passes that FramebufferNodes queue for the calling thread.
 */
class ElementFactory(val renderer: GameRenderer) {
    val textures = HashMap<String, GlTexture>()
    val nodesByThread = HashMap<Long, ArrayList<FramebufferNode>>()

    @JvmOverloads
    fun createTexture(
        id: Int,
        minFilter: Int = GLES20.GL_LINEAR,
        magFilter: Int = GLES20.GL_LINEAR,
        sampleSize: Int = 1,
        wrapS: Int = GLES20.GL_REPEAT,
        wrapT: Int = GLES20.GL_REPEAT
    ): GlTexture = cached(ShapeCacheKey(this, id, minFilter, magFilter, sampleSize, wrapS, wrapT))

    @JvmOverloads
    fun createText(text: String, height: Int = renderer.textureSize, widthScale: Int = 8, color: Int = Color.WHITE): GlTexture =
        cached(TextTexture(this, text, color, height, widthScale, 1f))

    fun createPairTexture(textureMain: Int, mask: Int): GlTexture =
        cached(MaskedTexture(this, textureMain, mask, GLES20.GL_LINEAR, 8))

    private fun cached(texture: GlTexture): GlTexture = synchronized(textures) {
        textures.getOrPut(texture.toString()) { texture }
    }

    /**
     * Starts decoding every cached bitmap texture that has not started yet, so the GL thread finds
     * the bitmaps ready.
     */
    fun preload() {
        val all = synchronized(textures) { ArrayList(textures.values) }
        for (texture in all) {
            if (texture is AsyncBitmapTexture && texture.pendingBitmap == null) {
                texture.pendingBitmap = texture.bitmapFactory.invoke() as Future<*>
            }
        }
    }

    /**
     * Runs the pending task of each FramebufferNode queued for this thread, then empties the queue.
     */
    fun beginFrame() {
        val group = nodesByThread[Thread.currentThread().id] ?: return
        val pending = synchronized(group) { ArrayList(group).also { group.clear() } }
        for (node in pending) {
            node.pendingTask.invoke()
        }
    }

    /**
     * Reads the bound framebuffer at the node's size into the given bitmap, or a new one.
     */
    fun renderToBitmap(node: FramebufferNode, bitmap: Bitmap? = null): Bitmap {
        val width = node.frameWidth
        val height = node.frameHeight
        val pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels)
        val result = bitmap ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        pixels.rewind()
        result.copyPixelsFromBuffer(pixels)
        return result
    }
}
