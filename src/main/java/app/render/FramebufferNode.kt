/*
 * Renders a list of scene nodes into an offscreen texture and exposes that texture through the
 * GlTexture base. genTextureName builds the GL objects for one context: a colour texture attached
 * to a framebuffer, plus an optional depth renderbuffer. It returns their names in one array, and
 * release finds those arrays in framebuffers, keyed by thread id. getTextureId and allocateArray
 * add the node to the factory's per-thread list, and the quality setting decides how often that
 * happens. allNodesReady draws each node with its shader and reports whether every draw succeeded,
 * and release deletes each thread's GL objects on that thread.
 */
package app.render

import android.opengl.GLES20
import app.dispatch.CallbackRunnable
import java.util.ArrayList
import java.util.concurrent.FutureTask

open class FramebufferNode(
    val factory: ElementFactory,
    val nodes: ArrayList<SceneNode>,
    shader: ShaderProgram2?,
    backgroundColor: FloatArray,
    minFilter: Int,
    magFilter: Int,
    width: Int,
    height: Int,
    wrapS: Int,
    wrapT: Int,
    val hasDepth: Boolean,
    val viewProjectionControl: ViewState
) : GlTexture(factory, minFilter, magFilter, wrapS, wrapT) {
    val gameRenderer =
        factory.renderer
    val framebuffers = IndexedRangeProvider(this)
    val ready = true
    open val shader = shader
    val frameWidth = width
    val frameHeight = height
    val backgroundColor = backgroundColor
    var clearColor = floatArrayOf(0.0f, 0.0f, 0.0f, 0.0f)

    init {
        viewProjectionControl.getMatrix()
    }

    val callback = CallbackRunnable(this, 26)
    var pendingTask: () -> Any? = Callback(this, 1)
    var quality = RenderQuality.quality10fps

    open fun allNodesReady(): Boolean {
        var allReady = true
        // The loop never stops early, so every node is drawn even after one fails. A node's own
        // Program attribute overrides the shared shader, and a node with neither makes the result
        // false.
        nodes.forEach { node ->
            val program = node.getAttribute(AttributeKey.Program) as? ShaderProgram2 ?: shader
            allReady = if (program == null || !program.draw(node, viewProjectionControl)) false
            else allReady
        }
        return allReady
    }

    override fun toString(): String {
        // The key is built once and stored in cacheKey; later calls return the stored key.
        return cacheKey
            ?: "$nodes$shader$backgroundColor$minFilter$magFilter$frameWidth$frameHeight$wrapS$wrapT"
                .also { cacheKey = it }
    }

    override fun release() {
        val cache = framebuffers
        val handlesByThread = cache.threadArrays
        val owner = cache.source
        for (threadId in handlesByThread.keys) {
            val handles = handlesByThread[threadId]!!
            // GL objects can only be deleted on the thread that created them
            if (Thread.currentThread().id != threadId) {
                // For any other thread, the deletion is queued to that thread through the
                // renderer, and nothing is deleted here for it.
                owner.gameRenderer.enqueueTask(FutureTask(TextureDeleter(handles, threadId, 0)), threadId)
                continue
            }
            GLES20.glDeleteTextures(1, handles, 0)
            // Slot 2 stays -1 when hasDepth is false. These checks keep such unused slots out of
            // the delete calls.
            if (handles[1] >= 0) {
                GLES20.glDeleteFramebuffers(1, handles, 1)
            }
            if (handles[2] >= 0) {
                GLES20.glDeleteRenderbuffers(1, handles, 2)
            }
        }
        // Clearing the map and the cached thread id and handles after the loop drops every
        // thread's entry, including those whose deletion was only queued.
        handlesByThread.clear()
        cache.cachedThreadId = null
        cache.cachedHandles = null
    }

    final override fun getTextureId(): Int? {
        // The renderer must be a GameSurface for this cast; its qualityScale sets the chances
        // below.
        val detailLevel = (gameRenderer as GameSurface).quality.qualityScale
        // Lower quality levels re-render only on a random share of frames
        when (quality.ordinal) {
            1 -> registerForThread(Thread.currentThread().id)
            // Ordinal 1 registers on every call, and ordinal 0 never registers here. Ordinal 2 at
            // scale 0.5 gives 30 - 20 = 10, so it registers when a random value in [0, 30) exceeds
            // 10, about two calls in three. Ordinal 3 at scale 0.5 gives 30 - 15 = 15, about one
            // call in two. At scale 1, both register almost always.
            2 -> if (30 - (20 * detailLevel + 10).toInt() < Math.random() * 30) {
                registerForThread(Thread.currentThread().id)
            }
            3 -> if (30 - (29 * detailLevel + 1).toInt() < Math.random() * 30) {
                registerForThread(Thread.currentThread().id)
            }
        }
        return super.getTextureId()
    }

    final override fun allocateArray(): IntArray? {
        // Instead of allocating anything, this registers the node for the calling thread and
        // returns null to the base class.
        registerForThread(Thread.currentThread().id)
        return null
    }

    final override fun genTextureName(): IntArray {
        // Slot 0 holds the texture, slot 1 the framebuffer and slot 2 the depth renderbuffer. Any
        // slot that is not filled stays -1.
        val handles = IntArray(3) { -1 }

        GLES20.glGenFramebuffers(1, handles, 1)
        // The framebuffer is bound first so the attachment calls below act on it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handles[1])
        GLES20.glGenTextures(1, handles, 0)
        val textureId = handles[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // Null data allocates an RGBA texture of frameWidth by frameHeight without filling it,
        // ready to be drawn into.
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D,
            0,
            GLES20.GL_RGBA,
            frameWidth,
            frameHeight,
            0,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            null
        )
        // Stores the frame size into the base class's width and height.
        width = frameWidth
        height = frameHeight
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter)
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0)
        if (hasDepth) {
            GLES20.glGenRenderbuffers(1, handles, 2)
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, handles[2])
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, frameWidth, frameHeight)
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0)
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, handles[2])
        }
        // Both bindings are reset to 0 so later GL calls do not write into this framebuffer or
        // texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return handles
    }

    fun registerForThread(threadId: Long) {
        // The per-thread list is looked up or created before the lock. The synchronized check then
        // keeps this node in that list at most once.
        val group = factory.nodesByThread[threadId]
            ?: ArrayList<FramebufferNode>().also { factory.nodesByThread[threadId] = it }
        synchronized(group) {
            if (!group.contains(this)) {
                group.add(this)
            }
        }
    }
}
