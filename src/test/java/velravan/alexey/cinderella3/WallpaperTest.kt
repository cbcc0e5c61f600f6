/*
 * Robolectric test that starts play, pauses it, and then drives the app's wallpaper service by
 * hand. It finds the service through the package manager and checks its bind permission and its
 * wallpaper metadata. It then builds the service and runs its GlWallpaperEngine through create,
 * visibility, GL surface set-up and ten drawn frames. It checks that those frames reach the shared
 * game engine, and that one tap turns the girl around while the game state stays Pause.
 */
package velravan.alexey.cinderella3

import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import app.render.GameState
import app.render.GlWallpaperEngine
import app.render.MenuButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    @Test
    fun wallpaperServiceDrawsTheLevelAndPassesTouchesToIt() {
        val game = GameHarness()
        val app = game.app
        assertTrue(game.framesUntil(600) { app.loaded && game.screen() == "GameScreen" })
        val play = app.scene.menu.buttons.first { it is MenuButton }
        game.tap(play.centerX, play.centerY)
        assertEquals(GameState.Progress, app.game.state)
        game.controller.pause()

        // single() throws unless exactly one service in this package answers the wallpaper action.
        val info = app.packageManager.queryIntentServices(
            Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.packageName), PackageManager.GET_META_DATA
        ).single().serviceInfo
        assertEquals("android.permission.BIND_WALLPAPER", info.permission)
        assertEquals(R.xml.wallpaper, info.metaData.getInt(WallpaperService.SERVICE_META_DATA))
        // Class.forName returns Class<*>, so the cast to Class<WallpaperService> is unchecked.
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(info.name) as Class<WallpaperService>).create().get()
        val engine = service.onCreateEngine() as GlWallpaperEngine
        // What the system's attach sets before onCreate: the engine's link to its (non-preview) connection.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        // allocateInstance makes the wrapper object without running any constructor, so all its
        // fields keep their default values.
        val link = unsafe.javaClass.getMethod("allocateInstance", Class::class.java)
            .invoke(unsafe, Class.forName("android.service.wallpaper.WallpaperService\$IWallpaperEngineWrapper"))
        // The field is private in WallpaperService.Engine, so reflection is needed to set it on
        // the engine.
        WallpaperService.Engine::class.java.getDeclaredField("mIWallpaperEngine").apply { isAccessible = true }.set(engine, link)
        engine.onCreate(engine.surfaceHolder)
        engine.onVisibilityChanged(true)
        // Creating the engine and making it visible leaves this preference stored as "true".
        assertEquals("true", app.preferences.readValue("wallpaperNotFirstStart"))

        val renderer = engine.renderer!!
        // The GL arguments are passed as null, and the size comes from the harness.
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, game.width, game.height)
        repeat(10) {
            renderer.onDrawFrame(null)
            game.idle()
        }
        // Ten draws give a count of exactly 10, so each onDrawFrame call adds one frame.
        assertEquals(10, app.gameEngine.frameCount)
        assertSame(renderer, app.gameEngine.surface)

        val girl = app.game.girl
        val facing = girl.facingRight
        val t = SystemClock.uptimeMillis()
        // Both events share downTime t and the same point, at half the width and 40% of the
        // height, with UP 100 ms after DOWN, which together make one tap.
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to t, MotionEvent.ACTION_UP to t + 100)) {
            engine.onTouchEvent(MotionEvent.obtain(t, time, action, 0.5f * game.width, 0.4f * game.height, 0))
        }
        // The sleep is real time and runs 50 ms past the UP event's time before the result is
        // checked.
        Thread.sleep(150)
        // The tap turns the girl around even though the game is still paused.
        assertEquals(!facing, girl.facingRight)
        assertEquals(GameState.Pause, app.game.state)
    }
}
