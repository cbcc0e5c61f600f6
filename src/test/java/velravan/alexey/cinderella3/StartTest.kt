/*
 * Robolectric tests that run the app through GameHarness frames and check what it shows and plays.
 * The first test holds one job back on the storage queue and checks that the loading screen stays
 * up. It then records the loading percent on each check until GameScreen is current, and asserts
 * that each listed app getter returns the same object on repeated calls. The second test taps the
 * menu's play button, then pauses and resumes the controller and checks the game state and the
 * MediaPlayer.
 */
package velravan.alexey.cinderella3

import app.game.scene.GameScreen
import app.render.GameState
import app.render.LoadingState
import app.render.MenuButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun loadingCountsUpToTheMainMenuAndEachGetterHandsOutOneObject() {
        val app = RuntimeEnvironment.getApplication() as GameApplicationSDK16
        // one load job still running when the others are done
        val slowJob = CountDownLatch(1)
        // The task blocks until slowJob.countDown() below, so app.loaded must still be false after
        // the ten frames that follow.
        app.storage.post { slowJob.await() }
        val game = GameHarness()
        val loading = app.scene.rootScreen as LoadingState
        val percents = ArrayList<Int>()
        // Takes the last space-separated word of the loading text and drops a trailing "%", so a
        // text ending in " 45%" gives 45; any other ending makes toInt throw and fails the test.
        val percent = { loading.loadingText.text.substringAfterLast(' ').removeSuffix("%").toInt() }
        game.frames(10)
        assertFalse(app.loaded)
        assertEquals("LoadingState", game.screen())
        slowJob.countDown()
        // The percent is added on every check before the stop test, so the list holds each reading
        // up to and including the switch to GameScreen.
        assertTrue(game.framesUntil(600) {
            percents.add(percent())
            app.loaded && game.screen() == "GameScreen"
        })
        // Comparing with a sorted copy fails if the percent ever went down; repeated equal values
        // still pass.
        assertEquals(percents.sorted(), percents)
        assertEquals(100, percents.last())
        assertNull(app.scene.rootScreen)
        assertTrue(app.scene.currentScreen is GameScreen)
        // Each lambda is called twice and compared by identity, so a getter that builds a new
        // object per call fails.
        listOf({ app.levelCounter }, { app.settings }, { app.musicPlayer }, { app.storage }, { app.adManager },
            { app.configAsync }, { app.preferences }, { app.scene }, { app.level }, { app.bitmapCache },
            { app.logger }, { app.gameEngine }, { app.game }).forEach { assertSame(it(), it()) }
    }

    @Test
    fun leavingTheActivityPausesTheGameAndTheMusicAndComingBackPlaysOn() {
        val game = GameHarness()
        val app = game.app
        assertTrue(game.framesUntil(600) { app.loaded && game.screen() == "GameScreen" })
        val play = app.scene.menu.buttons.first { it is MenuButton }
        game.tap(play.centerX, play.centerY)
        // The assertion runs straight after the tap, with no frames between, so the tap itself
        // must set Progress.
        assertEquals(GameState.Progress, app.game.state)
        game.frames(5)
        val player = app.musicPlayer.player!!
        assertTrue(player.isPlaying)

        game.controller.pause()
        assertEquals(GameState.Pause, app.game.state)
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).state)

        game.controller.resume()
        // After resume the game stays paused, but musicPlayer holds a different MediaPlayer, and
        // that one is playing.
        assertEquals(GameState.Pause, app.game.state)
        assertNotSame(player, app.musicPlayer.player)
        assertTrue(app.musicPlayer.player!!.isPlaying)
        assertTrue(app.musicPlaylist!!.mediaSlot.player!!.isPlaying)
    }
}
