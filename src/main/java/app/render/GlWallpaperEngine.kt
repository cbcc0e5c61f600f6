/*
 * The surface view starts paused and runs only while the wallpaper is visible; hiding it also
 * moves a running game to Pause. Each touch waits for awaitFinalLoad and is handed to the
 * TouchInputListener it yields.
 */
package app.render

import android.view.MotionEvent
import android.view.SurfaceHolder
import app.game.scene.TouchInputListener
import velravan.alexey.cinderella3.Wallpaper
import kotlinx.coroutines.runBlocking

/**
 * Live wallpaper engine that draws the game into a [PreviewSurfaceView]
 * through a [SurfaceRenderer].
 */
class GlWallpaperEngine(val wallpaper: Wallpaper) : Wallpaper.BaseEngine(wallpaper) {

    var renderer: SurfaceRenderer? = null // Renderer attached to the surface view

    var glView: PreviewSurfaceView? = null

    val notFirstStartKey = "wallpaperNotFirstStart" // Preference key for the wallpaper's first start

    public override fun onCreate(surfaceHolder: SurfaceHolder) {
        glView = PreviewSurfaceView(this, wallpaper)
        renderer = SurfaceRenderer(wallpaper.app.gameEngine, true, 30)
        glView!!.setRenderer(renderer)
        // Stays paused until onVisibilityChanged reports the wallpaper as visible.
        glView!!.onPause()
        super.onCreate(surfaceHolder)
    }

    public override fun onTouchEvent(motionEvent: MotionEvent?) {
        super.onTouchEvent(motionEvent)
        if (glView != null && motionEvent != null) {
            // runBlocking holds the calling thread until the final load is done; a null result
            // drops the event.
            val listener = runBlocking {
                awaitFinalLoad(wallpaper.app)
            } as TouchInputListener?
            listener?.onTouch(glView!!, motionEvent)
        }
    }

    public override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            wallpaper.app.saveProgress()
            glView?.onResume()
            if (!isPreview) {
                // Outside preview, the flag is null until first written, so FirstStart is logged
                // only on the first visible start.
                if (wallpaper.app.preferences.readValue(notFirstStartKey)?.toBoolean() != true) {
                    wallpaper.app.preferences.writeValue(true, notFirstStartKey)
                    wallpaper.app.logger.logDebug("wallpaper", "FirstStart")
                    return
                }
            }
        } else {
            glView?.onPause()
            val app = wallpaper.app
            // Only a running game is paused; other states are left as they are.
            if (app.game.state == GameState.Progress) {
                app.game.state = GameState.Pause
            }
        }
    }
}
