package velravan.alexey.cinderella3

import android.content.Intent
import app.game.scene.GameScreen
import gameserver.GameServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start command (see README): runs the game under Robolectric, with the game's server on loopback, and takes
 * lines from standard input: `frames N`, `tap X Y`, `swipe X1 Y1 X2 Y2` (screen fractions), `back`, `pause`,
 * `resume`, `quit`. After each line it prints the current screen, the intents started and the toasts shown; while
 * loading, each new loading text; and what changed of the ad priorities, music tracks and leaderboard.
 */
@RunWith(RobolectricTestRunner::class)
class GameConsole {
    companion object {
        lateinit var server: GameServer

        /** The server's host must be set before Robolectric creates the Application. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = GameServer(0, File(System.getProperty("game.serverFolder", "src/test/resources/server"))).start()
            System.setProperty("game.serverHost", "127.0.0.1:" + server.port())
        }
    }

    @Test
    fun play() {
        val game = GameHarness()
        var toasts = 0
        var shown: String? = null
        var reported = listOf<String>()
        println("screen ${game.screen()}")
        for (line in generateSequence(::readLine)) {
            val words = line.trim().split(Regex("\\s+"))
            val n = words.drop(1).map { it.toFloat() }
            when (words[0]) {
                "frames" -> repeat(n[0].toInt()) {
                    game.frames(1)
                    val text = game.app.scene.rootScreen?.loadingText?.text
                    if (text != null && text != shown) println("loading $text")
                    shown = text
                }
                "tap" -> game.tap(n[0], n[1])
                "swipe" -> game.swipe(n[0], n[1], n[2], n[3])
                "back" -> { game.activity.onBackPressed(); game.frames(1) }
                "pause" -> game.controller.pause()
                "resume" -> { game.controller.resume(); game.frames(1) }
                "quit" -> break
                else -> println("? frames N | tap X Y | swipe X1 Y1 X2 Y2 | back | pause | resume | quit")
            }
            println("screen ${game.screen()} game ${game.app.game.state}" + if (game.activity.isFinishing) " (finishing)" else "")
            generateSequence { shadowOf(game.app).nextStartedActivity ?: shadowOf(game.activity).nextStartedActivity }
                .forEach { intent: Intent -> println("intent $intent") }
            val state = listOf(
                "ad priorities " + game.app.configAsync?.priorities,
                "music tracks " + game.app.musicPlaylist?.soundUris?.size,
                "leaderboard " + (game.app.scene.menu as GameScreen).history?.joinToString { "${it.current}. ${it.label} ${it.total}" })
            state.filter { it !in reported }.forEach(::println)
            reported = state
            if (ShadowToast.shownToastCount() > toasts) println("toast ${ShadowToast.getTextOfLatestToast()}")
            toasts = ShadowToast.shownToastCount()
        }
        server.stop()
    }
}
