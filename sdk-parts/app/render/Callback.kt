/*
 * Runs one of a fixed set of actions on a stored target, chosen by an integer kind, and returns
 * that action's result: Unit, a Boolean, a static method's return value or an iterator. Kinds 0 to
 * 3 drive the game. They start a level, render a framebuffer node, combine a projection matrix
 * with a camera matrix, and rebuild a look-at matrix. Kind 2 refreshes any dirty projection or
 * camera through their own update actions before it multiplies. Kinds 4 to 21 forward to a
 * Runnable or to a single static method, and kind 22 starts consent and ad initialization.
 */
package app.render

import android.app.Application
import android.opengl.GLES20
import android.opengl.Matrix

import com.zenvovel.ads.appopen.AppOpenActivity
import com.zenvovel.ads.appopen.AppOpenManager
import com.zenvovel.ads.consent.ConsentManager
import com.zenvovel.ads.mediation.MediationAdapter
import com.zenvovel.ads.mediation.bases.BaseAdapter
import com.zenvovel.ads.rewarded.RewardedActivity

import app.ads.AdsInitializer
import app.game.scene.GameScreen
import kotlinx.coroutines.launch

/**
 * The target is cast to the type that the chosen kind needs, so a wrong pairing throws
 * ClassCastException when invoke runs, not when the object is built.
 */
class Callback(val target: Any, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when(kind) {

            // Resets the overlay animation's progress only when both overlay and animation are
            // non-null. It then makes play the current state, marks the current level as in
            // progress, hands that level to play and logs it.
            0 -> {
                val screen = target as GameScreen
                val overlay = screen.overlay
                val manager = screen.manager
                overlay?.animation?.progress = 0f
                val play = manager.play
                val renderer = manager.renderer
                manager.current = play
                val app = renderer.app
                app.currentLevel.state = LevelState.Progress
                manager.play.level = app.currentLevel
                val analytics = app.analytics
                // The concatenation turns the number into text, so level 7 logs "7".
                analytics.logEvent("start_level", "" + app.currentLevel.number)
                Unit
            }

            // Draws the renderer's scene into the node's offscreen framebuffer with the node's
            // camera, then restores the default framebuffer, the camera and the screen viewport.
            1 -> {
                val node = target as FramebufferNode
                // The viewport matches the node's size while drawing and is set back to the screen
                // size before returning.
                GLES20.glViewport(0, 0, node.width, node.height)
                val renderer = node.renderer
                val clearColor = node.clearColor
                val buffers = node.buffers
                // This throws if framebuffers() is null. Index 1 is the framebuffer bound here,
                // and textures[0] is the texture that gets mipmapped below.
                val framebuffers = buffers.framebuffers()!!
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[1])
                // The renderer's camera is swapped before the draw and put back after the unbind,
                // so later draws use their own camera.
                node.savedCamera = renderer.camera
                renderer.camera = node.camera
                val clearDepth = node.clearDepth
                // With both flags set, both buffers are cleared here and then depth is cleared
                // again below. With only depth set, only depth is cleared. With neither set,
                // nothing is cleared.
                if (clearDepth && clearColor) {
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
                } else if (clearColor) {
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                }
                if (clearDepth) {
                    GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT)
                }
                renderer.scene?.draw(renderer)
                // The finishFrame result becomes the Boolean that invoke returns.
                val drawn = node.finishFrame()
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
                renderer.camera = node.savedCamera
                val minFilter = node.minFilter
                // Mipmaps are rebuilt only for the two LINEAR_MIPMAP filters. This happens after
                // the framebuffer is unbound, so they come from the frame just drawn.
                if (minFilter == GLES20.GL_LINEAR_MIPMAP_LINEAR || minFilter == GLES20.GL_LINEAR_MIPMAP_NEAREST) {
                    val textures = buffers.textures as IntArray?
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures!![0])
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
                }
                // The drawing thread's id and the texture array are recorded only when a frame was
                // finished.
                if (drawn) {
                    node.ownerThreadId = Thread.currentThread().id
                    node.textures = buffers.textures as IntArray?
                }
                GLES20.glViewport(0, 0, renderer.screenWidth, renderer.screenHeight)
                drawn
            }

            // Writes projection times camera into the setting's matrix, so a vector gets the
            // camera transform first. Dirty inputs are refreshed first so the product uses current
            // values.
            2 -> {
                val setting = target as Setting
                val matrix = setting.matrix as FloatArray
                val projection = setting.projection as Projection
                if (projection.dirty) {
                    projection.update.invoke()
                }
                val projectionMatrix = projection.matrix
                val camera = setting.camera as CameraState
                if (camera.dirty) {
                    camera.update.invoke()
                }
                Matrix.multiplyMM(matrix, 0, projectionMatrix, 0, camera.matrix, 0)
                setting.dirty = false
                Unit
            }

            // Rebuilds the camera matrix from the first three values of eye, center and up.
            // Clearing dirty stops kind 2 from rebuilding it again until it is marked dirty once
            // more.
            3 -> {
                val camera = target as CameraState
                val eye = camera.eye.values
                val center = camera.center.values
                val up = camera.up.values
                Matrix.setLookAtM(camera.matrix, 0, eye[0], eye[1], eye[2], center[0], center[1], center[2], up[0], up[1], up[2])
                camera.dirty = false
                Unit
            }

            4 -> { (target as Runnable).run(); Unit }
            // Kinds 5 to 21 each cast the target and pass it to one static method, returning that
            // method's result.
            5 -> { target as com.zenvovel.ads.consent.iab.e_2; com.zenvovel.ads.consent.iab.e_2.b(target) }
            6 -> { target as com.zenvovel.ads.a_2; com.zenvovel.ads.a_2.b(target) }
            7 -> { target as AppOpenActivity; AppOpenActivity.m(target) }
            8 -> { target as AppOpenManager; AppOpenManager.a(target) }
            9 -> { target as com.zenvovel.ads.config.a_2; com.zenvovel.ads.config.a_2.b(target) }
            // Here the target is cast to Application, and the method called belongs to a different
            // class than the cast.
            10 -> { target as Application; com.zenvovel.ads.e_2.f(target) }
            11 -> { target as com.zenvovel.ads.fullscreen.activity.a_2; com.zenvovel.ads.fullscreen.activity.a_2.m(target) }
            12 -> { target as com.zenvovel.ads.fullscreen.activity.b_2; com.zenvovel.ads.fullscreen.activity.b_2.o(target) }
            13 -> { target as com.zenvovel.ads.fullscreen.activity.c_2; com.zenvovel.ads.fullscreen.activity.c_2.d(target) }
            14 -> { target as MediationAdapter; MediationAdapter.a(target) }
            15 -> { target as com.zenvovel.ads.renderers.modules.b_2; com.zenvovel.ads.renderers.modules.b_2.c(target) }
            16 -> { target as com.zenvovel.ads.html.mraid.c_2; com.zenvovel.ads.html.mraid.c_2.b(target) }
            17 -> { target as com.zenvovel.ads.html.mraid.f_2; com.zenvovel.ads.html.mraid.f_2.b(target) }
            18 -> { target as com.zenvovel.ads.html.mraid.g_2; com.zenvovel.ads.html.mraid.g_2.h(target) }
            19 -> { target as BaseAdapter; BaseAdapter.a(target) }
            20 -> { target as com.zenvovel.ads.network.impl.c_2; com.zenvovel.ads.network.impl.c_2.b(target) }
            21 -> { target as RewardedActivity; RewardedActivity.o(target) }

            // Consent is requested only when an activity exists, with an empty callback.
            // Initialization is launched in the background scope either way, and launch returns at
            // once, so invoke returns Unit without waiting for it.
            22 -> {
                val initializer = target as AdsInitializer
                val controller = initializer.controller
                val mainActivity = controller.app.activity
                if (mainActivity != null) {
                    ConsentManager.requestIfRequired(mainActivity) { }
                }
                controller.app.backgroundScope.launch {
                    initializer.initialize()
                }
                Unit
            }

            else -> { (target as Array<*>).iterator() }
        }

    }

}
