/*
 * Robolectric tests of the ad, leaderboard and exit-screen jobs against a GameServer that serves
 * src/test/resources/server. Before the class runs, the server starts and the host property is set
 * so the application reaches it, then two ratings are posted so the board has known rows. The
 * tests check the parsed ad settings and that the interstitial is shown once within its timeout.
 * They also check that the rating panel lists the fetched board with the player's row last, and
 * that the exit screen's promoted app and link open the expected pages.
 */
package app.render

import app.game.scene.GameScreen
import gameserver.GameServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velravan.alexey.cinderella3.GameHarness
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.net.URL

/** The ad and leaderboard jobs against the game's server serving src/test/resources/server. */
@RunWith(RobolectricTestRunner::class)
class AdsServerTest {
    companion object {
        private lateinit var server: GameServer
        private lateinit var host: String

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = GameServer(0, File("src/test/resources/server")).start()
            host = "127.0.0.1:" + server.port()
            System.setProperty("game.serverHost", host)
            // Two ratings are posted with 12 and 7 stars. The leaderboard test expects them as the
            // first two rows, in this order.
            URL("http://$host/game_rate/velravan.alexey.cinderella3/a1/Anna/12").readText()
            URL("http://$host/game_rate/velravan.alexey.cinderella3/b2/Bob/7").readText()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.stop()
            System.clearProperty("game.serverHost")
        }
    }

    /** Plays a level into a wrong turn and waits for the menu again. */
    private fun GameHarness.loseALevel() {
        // A tap straight after Play turns the girl off the path, so the level is lost.
        val play = app.scene.menu.buttons.first { it is MenuButton }
        tap(play.centerX, play.centerY)
        assertTrue(framesUntil(20) { screen() == "PlayState" })
        tap(0.5f, 0.3f)
        assertTrue(framesUntil(300) { screen() == "InterstitialScene" })
        assertTrue(framesUntil(300) { screen() == "GameScreen" })
    }

    @Test
    fun settingsAreFetchedAndParsedAndTheInterstitialShowsAfterALevelButNotAgainWithinTheTimeout() {
        val game = GameHarness()
        val app = game.app
        val ads = app.configAsync!!
        // The wait also covers the ad becoming ready, since the interstitial checks below need it.
        assertTrue(game.framesUntil(600) { app.loaded && game.screen() == "GameScreen" && ads.isAdReady() })
        assertEquals(listOf(13), ads.priorities)
        // The server this test started comes first in both server lists.
        assertEquals(listOf(host, "localhost:9"), app.adManager.fileServers)
        assertEquals(listOf(host, "localhost:9"), app.adManager.javaServers)
        assertEquals("https://example.com/more-games", ads.config.exitUrl)
        assertEquals(listOf("com.example.promo"), ads.config.myAds)

        // Under Robolectric a level takes longer than the game's 5 s between ads.
        app.timeoutMs = 60_000
        val out = System.out
        val printed = ByteArrayOutputStream()
        // System.out is captured with auto-flush so the printed interstitial lines can be counted.
        // The finally block restores it even if an assertion fails.
        System.setOut(PrintStream(printed, true))
        try {
            game.loseALevel()
            // The first lost level shows an interstitial and sets lastAdTime.
            val shownAt = ads.lastAdTime
            assertTrue(shownAt > 0)
            game.loseALevel()
            // A second loss within timeoutMs leaves lastAdTime unchanged, so no second ad was
            // shown.
            assertEquals(shownAt, ads.lastAdTime)
            assertTrue(System.currentTimeMillis() - shownAt < app.timeoutMs)
        } finally {
            System.setOut(out)
        }
        // Exactly one interstitial line was printed across both losses.
        assertEquals(1, printed.toString().lines().count { it.startsWith("zenvovel stand-in: interstitial shown") })
    }

    @Test
    fun theLeaderboardIsFetchedAndListedInTheRatingPanelWithThePlayersRowLast() {
        val game = GameHarness()
        val screen = game.app.scene.menu as GameScreen
        assertTrue(game.framesUntil(600) { game.app.loaded && screen.controls != null })
        val history = screen.history!!
        assertEquals(listOf("Anna", "Bob"), history.take(2).map { it.login })
        assertEquals(listOf(12, 7), history.take(2).map { it.stars })
        // Every row but the last is ranked 1, 2, 3 and so on in list order.
        assertEquals((1 until history.size).toList(), history.dropLast(1).map { it.rank })
        // The last row is the player's own, with the app's login and total stars.
        assertEquals(game.app.login, history.last().login)
        assertEquals(game.app.levelCounter.totalStars, history.last().stars)

        val board = screen.controls!!
        game.tap(board.toggleButton.centerX, board.toggleButton.centerY)
        assertTrue(game.framesUntil(50) { (board.carousel?.markers?.size() ?: 0) > 0 })
        val rows = board.carousel!!
        // The carousel holds the very list that the screen fetched, not a copy.
        assertTrue(rows.levelRates === history)
        for (i in 0 until rows.markers.size()) {
            val text = rows.markers.valueAt(i).nodes.last().texture as TextTexture
            // Each marker's last node shows the star count of the history row at the marker's key.
            assertEquals(history[rows.markers.keyAt(i)].stars.toString(), text.text)
        }
    }

    @Test
    fun theExitScreenShowsThePromotedAppWhosePressOpensItsStorePageAndTheExitLinkWhosePressOpensIt() {
        val game = GameHarness()
        val app = game.app
        val promo = app.configAsync!!.loader
        // The promoted app is known only once its image has loaded, so the wait covers that as
        // well.
        assertTrue(game.framesUntil(600) { app.loaded && game.screen() == "GameScreen" && promo.loadedApp != null })
        assertEquals("com.example.promo", promo.loadedApp)
        @Suppress("DEPRECATION")
        game.activity.onBackPressed()
        game.frames(2)
        assertEquals("BackPressController", game.screen())
        val items = app.scene.exitScreen.buttons.map { it as PromoNode }
        val image = items.single { it.kind == 0 }
        // The image node shows the loader's own bitmap object.
        assertTrue((image.nodes.last().texture as BitmapTexture).bitmap === promo.image)

        // The application shadow records started activities. peekNextStartedActivity leaves the
        // intent in place while nextStartedActivity removes it, so the second check sees only the
        // link's intent.
        val started = shadowOf(app)
        game.tap(image.centerX, image.centerY)
        assertTrue(game.framesUntil(10) { started.peekNextStartedActivity() != null })
        // Pressing the image opens the store page for the promoted package.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.promo", started.nextStartedActivity.dataString)
        val link = items.single { it.kind == 1 }
        game.tap(link.centerX, link.centerY)
        assertTrue(game.framesUntil(10) { started.peekNextStartedActivity() != null })
        assertEquals("https://example.com/more-games", started.nextStartedActivity.dataString)
        // Neither press leaves the exit screen.
        assertEquals("BackPressController", game.screen())
    }
}
