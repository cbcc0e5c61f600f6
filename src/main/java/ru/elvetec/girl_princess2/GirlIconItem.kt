/*
 * Builds a square framebuffer texture that renders the nodes of an AvatarLayers through a given
 * view. It then replaces the texture's pending task with a throttled TextureRefreshTask that wraps
 * the original task.
 */
package ru.elvetec.girl_princess2

import android.opengl.GLES20
import app.render.FramebufferNode
import app.render.RenderQuality
import app.render.ViewState
import kotlin.jvm.internal.Ref

abstract class GirlIconItem(
    icons: GirlIcons,
    girlVariation: AvatarLayers,
    viewProjectionControl: ViewState
) {
    val texture: FramebufferNode

    init {
        // Width and height both come from the shared tile size.
        val size: Int = icons.tileSize
        texture = FramebufferNode(
            icons.renderer.widgets,
            girlVariation.nodes,
            icons.atlas,
            floatArrayOf(1.0f, 1.0f, 1.0f, 0.0f),
            GLES20.GL_NEAREST,
            GLES20.GL_NEAREST,
            size, size,
            GLES20.GL_REPEAT,
            GLES20.GL_REPEAT,
            true,
            viewProjectionControl
        )
        texture.quality = RenderQuality.eachFrame
        // the existing task is wrapped so it only runs at throttled intervals
        val previousTask = texture.pendingTask
        val lastUpdate = Ref.LongRef()
        // Starting one second in the past guarantees that the first refresh passes, because the
        // wait never exceeds 300 ms.
        lastUpdate.element = System.nanoTime() - 1000 * 1000 * 1000
        texture.pendingTask = TextureRefreshTask(
            icons,
            lastUpdate,
            girlVariation,
            viewProjectionControl,
            previousTask
        )
    }
}
