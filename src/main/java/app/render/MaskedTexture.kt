/*
 * A GL texture whose pixels come from a ThumbnailNode built over one plane node, which draws the
 * main texture with the mask attached as an extra texture. allocateArray creates that node lazily,
 * once both source textures have GL ids. It then gets the node's bitmap through the app bitmap
 * cache and uploads it. Until a bitmap exists, allocateArray registers the calling thread with the
 * node and returns null. release frees the node along with the base texture, so a later allocation
 * builds it again.
 */
package app.render

import android.opengl.GLES20

class MaskedTexture(
    val factory: ElementFactory,
    val mainTexture: GlTexture,
    val maskTexture: GlTexture,
    minFilter: Int,
    magFilter: Int
) : GlTexture(factory, minFilter, magFilter, GLES20.GL_REPEAT, GLES20.GL_REPEAT) {

    var maskedFrame: ThumbnailNode? = null

    /**
     * Loads both textures from resource ids. The 8 bit of flags chooses linear magnification and
     * its absence chooses nearest: flags 9 gives GL_LINEAR, flags 4 gives GL_NEAREST.
     */
    constructor(factory: ElementFactory, mainTextureId: Int, maskTextureId: Int, minFilter: Int, flags: Int) : this(
        factory,
        factory.createTexture(mainTextureId),
        factory.createTexture(maskTextureId),
        minFilter,
        if ((flags and 8) != 0) GLES20.GL_LINEAR else GLES20.GL_NEAREST
    )

    override fun allocateArray(): IntArray? {
        val frame = maskedFrame
        if (frame == null) {
            // The node is built only once both sources report a texture id, because the size is
            // copied from the main texture. Until then the method falls through to return null.
            if (mainTexture.getTextureId() != null) {
                if (maskTexture.getTextureId() != null) {
                    width = mainTexture.width
                    height = mainTexture.height
                    val renderer = factory.renderer
                    val node = SceneNode(renderer.plane, mainTexture, 0f, 0f, 0f, 2f, -2f, 2f, 0f)
                    // The mask rides along as ExtraTextures; ShaderProgram variant 0 reads element
                    // 0 of that array and binds it to texture unit 1.
                    node.setAttribute(AttributeKey.ExtraTextures, arrayOf(maskTexture))
                    val nodes = arrayListOf(node)

                    val program = factory.renderer.colorProgram
                    maskedFrame = ThumbnailNode(this.factory, nodes, program, floatArrayOf(0f, 0f, 0f, 0f), minFilter, magFilter, width, height, wrapS, wrapT)
                }
            }
        }
        val maskedFrame = maskedFrame
        if (maskedFrame != null) {
            // A recycled bitmap can no longer be uploaded, so it is dropped and reloaded below.
            val oldBitmap = maskedFrame.bitmap
            if (oldBitmap != null && oldBitmap.isRecycled) {
                maskedFrame.bitmap = null
            }
            if (maskedFrame.bitmap == null) {
                // The bitmap is reloaded at the frame's own size from its pngPath. Only a
                // successful load marks the frame dirty.
                val loadedBitmap = maskedFrame.gameRenderer.app.bitmapCache.loadScaledBitmap(maskedFrame.width, maskedFrame.height, maskedFrame.pngPath)
                maskedFrame.bitmap = loadedBitmap
                if (loadedBitmap != null) {
                    maskedFrame.dirty = true
                }
            }
            val bitmap = maskedFrame.bitmap
            if (bitmap == null) {
                // With no bitmap, the current thread's id is registered with the frame and the
                // method returns null.
                maskedFrame.registerForThread(Thread.currentThread().id)
            }

            if (bitmap != null) {
                return uploadBitmap(bitmap, true)
            }
        }
        return null
    }

    /**
     * Clearing the field after releasing the node means the next allocateArray builds a fresh one.
     */
    override fun release() {
        super.release()
        if (maskedFrame != null) {
            maskedFrame!!.release()
        }
        maskedFrame = null
    }

    /**
     * The cache key is built once from both source textures plus the filter and wrap modes, then
     * reused on later calls.
     */
    override fun toString(): String {
        cacheKey?.let {
            return it
        }
        val key = StringBuilder().apply {
            append("textureMain=$mainTexture")
            append("mask=$maskTexture  ")
            append(minFilter)
            append(magFilter)
            append(wrapS)
            append(wrapT)
        }.toString()
        cacheKey = key
        return key
    }
}
