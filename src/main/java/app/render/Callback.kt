package app.render

import android.opengl.GLES20
import android.opengl.Matrix

import app.game.scene.GameScreen

/**
 * kind selects the action, and the target must be of the type that kind casts to, or a
 * ClassCastException is thrown.
 */
class Callback(val target: Any, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when(kind) {

            // Switches to the play screen with the current level marked in progress, and the level
            // number is logged as a string.
            0 -> {
                val screen = target as GameScreen
                val scene = screen.engine
                val play = scene.playState
                val renderer = scene.renderer
                scene.requestedScreen = play
                val app = renderer.app
                app.game.state = GameState.Progress
                scene.playState.level = app.game
                val analytics = app.logger
                analytics.logEvent("start_level", "" + app.game.number)
                Unit
            }

            // Draws the node's scene into its framebuffer at the node's size, cleared to the
            // node's colour. The screen viewport, the default framebuffer and the renderer's
            // clear colour are restored afterwards, and the bound program is released so the next
            // draw applies its own view. The result tells whether the node finished a frame.
            1 -> {
                val node = target as FramebufferNode
                GLES20.glViewport(0, 0, node.frameWidth, node.frameHeight)
                val renderer = node.gameRenderer
                val clearColor = node.backgroundColor
                val framebuffers = node.framebuffers.currentThreadArray()!!
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1])
                GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
                // Both buffers are cleared in one call when the node has a depth buffer.
                if (node.hasDepth) {
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
                } else {
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                }
                val drawn = node.allNodesReady()
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                renderer.boundProgram?.unbind(renderer)
                renderer.applyClearColor(renderer.clearColor)
                val minFilter = node.minFilter
                // Mipmap filters sample levels that drawing does not update, so the levels are
                // regenerated from the new image.
                if (minFilter == GLES20.GL_LINEAR_MIPMAP_LINEAR || minFilter == GLES20.GL_LINEAR_MIPMAP_NEAREST ||
                    minFilter == GLES20.GL_NEAREST_MIPMAP_LINEAR || minFilter == GLES20.GL_NEAREST_MIPMAP_NEAREST) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebuffers[0])
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
                }
                // The texture ids are recorded for the drawing thread only for a finished frame.
                if (drawn) {
                    node.threadArrays[Thread.currentThread().id] = framebuffers
                }
                GLES20.glViewport(0, 0, renderer.width, renderer.height)
                drawn
            }

            // Refreshes a dirty projection or camera first, so the product uses current matrices.
            2 -> {
                val view = target as ViewState
                val matrix = view.matrixBuffer
                val projection = view.camera
                if (projection.dirty) {
                    projection.matrixAction.invoke()
                }
                val projectionMatrix = projection.matrix
                val camera = view.lookAt
                if (camera.dirty) {
                    camera.lookAtAction.invoke()
                }
                // The result is projection × view, so vertices are transformed by the camera first
                // and then by the projection.
                Matrix.multiplyMM(matrix, 0, projectionMatrix, 0, camera.matrix, 0)
                view.dirty = false
                Unit
            }

            3 -> {
                val camera = target as CameraState
                val eye = camera.eye.values
                val center = camera.center.values
                val up = camera.up.values
                // This builds the view matrix from eye, center and up.
                Matrix.setLookAtM(camera.matrix, 0, eye[0], eye[1], eye[2], center[0], center[1], center[2], up[0], up[1], up[2])
                camera.dirty = false
                Unit
            }

            4 -> { (target as Runnable).run(); Unit }
            else -> { (target as Array<*>).iterator() }
        }

    }

}
