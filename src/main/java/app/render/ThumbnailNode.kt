/*
 * A framebuffer node with no depth buffer and its own fresh ViewState, which also keeps a bitmap
 * of what it renders. Once every node has drawn, allNodesReady renders the frame into a bitmap,
 * reusing the current one while it is not recycled. Its png path comes from a key made by hashing
 * the node list. release frees the GL objects first, then posts a follow-up callback to the app's
 * storage.
 */
package app.render

import android.graphics.Bitmap
import app.dispatch.CallbackRunnable

class ThumbnailNode(
    renderer: ElementFactory,
    nodes: ArrayList<SceneNode>,
    shader: ShaderProgram2?,
    transform: FloatArray,
    minFilter: Int,
    magFilter: Int,
    width: Int,
    height: Int,
    wrapS: Int,
    wrapT: Int
) : FramebufferNode(renderer, nodes, shader, transform, minFilter, magFilter, width, height, wrapS, wrapT, false, ViewState()) {
    val pngPath: String
    var bitmap: Bitmap? = null
    var dirty = false

    init {
        // This runs after the base constructor has set nodes, so the toString override below
        // already yields the "ri" key. Thumbnails over node lists that print the same share a png
        // path.
        pngPath = this.toString() + ".png"
    }

    override fun release() {
        super.release()
        gameRenderer.app.storage.post(CallbackRunnable(this, 27))
    }

    override fun allNodesReady(): Boolean {
        val allReady = super.allNodesReady()
        if (allReady) {
            val current = bitmap
            if (current != null && !current.isRecycled) {
                // Reuse the existing bitmap when it is still usable
                bitmap = factory.renderToBitmap(this, bitmap = bitmap!!)
                return allReady
            }
            bitmap = factory.renderToBitmap(this)
        }
        return allReady
    }

    override fun toString(): String {
        if (cacheKey == null) {
            // For example, nodes printing as A and B are joined as "A|B" and hashed. Size, filters
            // and shader are not part of this key.
            cacheKey = "ri" + nodes.joinToString("|").hashCode()
        }
        return cacheKey!!
    }
}
