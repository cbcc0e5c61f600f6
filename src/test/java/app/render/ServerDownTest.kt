/*
 * Runs the game with its server host pointed at a loopback port nothing listens on, and checks
 * that it still loads and plays with its default ad order. The same class feeds the settings
 * loader and the leaderboard parser text directly, checking which lines they apply and where they
 * stop. The host is a system property set once before any GameHarness is built and cleared after
 * the class.
 */
package app.render

import app.game.scene.GameScreen
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velravan.alexey.cinderella3.GameHarness
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

/** The game with its server down, and the parsing of what the server would send. */
@RunWith(RobolectricTestRunner::class)
class ServerDownTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtAClosedPort() {
            // Port 0 lets the system pick a free port; closing the socket at once leaves it
            // closed, so connections to it are refused.
            val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
            System.setProperty("game.serverHost", "127.0.0.1:$port")
        }

        @JvmStatic
        @AfterClass
        fun clearHost() {
            // Cleared so later test classes in the same JVM do not inherit the closed port.
            System.clearProperty("game.serverHost")
        }
    }

    /** Starts the game and waits for the menu and for the ads started after the (failed) settings fetch. */
    private fun menu(): GameHarness {
        val game = GameHarness()
        assertTrue(game.framesUntil(600) {
            // The ?. chain compared with true treats a missing ad entry or job as not done yet, so
            // frames keep running.
            game.app.loaded && game.screen() == "GameScreen" && game.app.configAsync!!.ads[13]?.job?.isCompleted == true
        })
        return game
    }

    @Test
    fun withTheServerDownTheGameStartsWithTheDefaultAdsAndPlays() {
        val game = menu()
        val app = game.app
        assertEquals(listOf(13, 12, 0, 3), app.configAsync!!.priorities)
        assertTrue(app.configAsync!!.isAdReady())
        // No leaderboard reply, so the history stays null.
        assertNull((app.scene.menu as GameScreen).history)
        val play = app.scene.menu.buttons.first { it is MenuButton }
        game.tap(play.centerX, play.centerY)
        assertTrue(game.framesUntil(20) { game.screen() == "PlayState" })
        assertEquals(GameState.Progress, app.game.state)
    }

    @Test
    fun settingsLinesApplyByPackagePrefixAndMalformedOnesAreSkipped() {
        val game = menu()
        val app = game.app
        val ads = app.configAsync!!
        val files = ArrayList(app.adManager.fileServers)
        val rates = ArrayList(app.adManager.javaServers)
        val settings = File(app.filesDir, "ad_settings.txt")
        // Of the interstitial lines, the plain one, the x-prefixed one and the = line matching the
        // package name in another case apply, giving 12, 3, 7; the other package, the + line, the
        // non-numeric value and the line without brackets do not. Server lines are added as
        // host:port only when written as host:port:flag.
        settings.writeText(
            """
            [interstitial]12
            x[interstitial]3

            =VELRAVAN.ALEXEY.CINDERELLA3[interstitial]7
            =com.example.other[interstitial]5
            +velravan.alexey.cinderella3[interstitial]6
            [interstitial]many
            [fileServer]localhost:81:1
            [fileServer]localhost
            [javaServer]localhost:82:0
            interstitial 4
            [exit
            [exit]https://example.com/exit
            """.trimIndent())
        assertTrue(SettingsLoader(AppHolder(app)).load())
        // The loaded order replaces the earlier priorities entirely.
        assertEquals(listOf(12, 3, 7), ads.priorities)
        assertEquals(files + "localhost:81", app.adManager.fileServers)
        assertEquals(rates + "localhost:82", app.adManager.javaServers)
        assertEquals("https://example.com/exit", ads.config.exitUrl)

        settings.writeText("")
        // An empty file returns false and leaves the priorities as they were.
        assertFalse(SettingsLoader(AppHolder(app)).load())
        assertEquals(listOf(12, 3, 7), ads.priorities)
        settings.writeText("[exit]https://example.com/exit")
        assertTrue(SettingsLoader(AppHolder(app)).load())
        // A successful load with no interstitial lines clears the priorities rather than keeping
        // the old ones.
        assertEquals(emptyList<Int>(), ads.priorities)
    }

    @Test
    fun theLeaderboardReplyFillsTheHistoryUpToTheFirstGroupThatIsNotANumber() {
        val game = menu()
        val screen = game.app.scene.menu as GameScreen
        val rates = game.app.adManager.downloader
        // After the leading field, entries come in threes of rank, login and stars, ending at the
        // first group whose rank is not a number, here the closing marker.
        rates.parseLeaderboard("r|1|Anna|12|2|Bob|7|?!|!|!?|")
        assertEquals(listOf(1, 2), screen.history!!.map { it.rank })
        assertEquals(listOf("Anna", "Bob"), screen.history!!.map { it.login })
        assertEquals(listOf(12, 7), screen.history!!.map { it.stars })

        // A reply without the closing marker leaves the earlier two entries in place.
        rates.parseLeaderboard("r|1|Anna|12|")
        assertEquals(2, screen.history!!.size)
        // "two" is no number, so only the first entry is kept though valid groups follow.
        rates.parseLeaderboard("r|1|Anna|12|two|Bob|7|3|Cid|5|?!|!|!?|")
        assertEquals(listOf("Anna"), screen.history!!.map { it.login })
        rates.parseLeaderboard("x|?!|!|!?|")
        // No entries before the marker empties the history rather than nulling it.
        assertEquals(0, screen.history!!.size)
    }
}
