package velravan.alexey.cinderella3

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.KeyEvent
import app.game.scene.GameScreen
import app.game.scene.PlayState
import gameserver.GameServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import java.io.File

/**
 * The start command (see README): runs the game under Robolectric, with the game's server on loopback, and takes
 * lines from standard input: `frames N`, `tap X Y`, `swipe X1 Y1 X2 Y2` (screen fractions), `key up|down` (volume
 * keys), `back`, `pause`, `resume`, `quit`. After each line it prints the current screen, the intents started and the
 * toasts shown; while loading, each new loading text; each saved preference that changed; while a level is shown,
 * the girl's place on the path; and what changed of the chosen level, music volume, ad priorities, music tracks and
 * leaderboard.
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
        var saved = mapOf<String, Any?>()
        val audio = game.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        println("screen ${game.screen()}")
        for (line in generateSequence(::readLine)) {
            val words = line.trim().split(Regex("\\s+"))
            val n = words.drop(1).mapNotNull { it.toFloatOrNull() }
            when (words[0]) {
                "frames" -> repeat(n[0].toInt()) {
                    game.frames(1)
                    val text = game.app.scene.rootScreen?.loadingText?.text
                    if (text != null && text != shown) println("loading $text")
                    shown = text
                }
                "tap" -> game.tap(n[0], n[1])
                "swipe" -> game.swipe(n[0], n[1], n[2], n[3])
                "key" -> {
                    val code = if (words[1] == "up") KeyEvent.KEYCODE_VOLUME_UP else KeyEvent.KEYCODE_VOLUME_DOWN
                    listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)
                        .forEach { game.activity.window.decorView.dispatchKeyEvent(KeyEvent(it, code)) }
                    // The system's part, which Robolectric leaves out: a volume key steps the stream the activity chose.
                    val stream = game.activity.volumeControlStream
                    val step = if (code == KeyEvent.KEYCODE_VOLUME_UP) 1 else -1
                    audio.setStreamVolume(stream, (audio.getStreamVolume(stream) + step).coerceIn(0, audio.getStreamMaxVolume(stream)), 0)
                    game.frames(1)
                }
                "back" -> { game.activity.onBackPressed(); game.frames(1) }
                "pause" -> game.controller.pause()
                "resume" -> { game.controller.resume(); game.frames(1) }
                "quit" -> break
                else -> println("? frames N | tap X Y | swipe X1 Y1 X2 Y2 | key up|down | back | pause | resume | quit")
            }
            println("screen ${game.screen()} game ${game.app.game.state}" + if (game.activity.isFinishing) " (finishing)" else "")
            generateSequence { shadowOf(game.app).nextStartedActivity ?: shadowOf(game.activity).nextStartedActivity }
                .forEach { intent: Intent -> println("intent $intent" + (intent.dataString?.let { " data $it" } ?: "")) }
            runBlocking { game.app.storage.pending.forEach { (it as Job).join() } }
            val prefs = game.app.preferences.settingsPrefs.all
            prefs.filter { saved[it.key] != it.value }.forEach { println("pref ${it.key}=${it.value}") }
            saved = prefs
            if (game.app.scene.currentScreen is PlayState) {
                val level = game.app.game
                val girl = level.girl
                // The next corner is the first cell from hers on whose step down the path turns from her way.
                val corner = (girl.pathIndex downTo 1)
                    .firstOrNull { (level.path[it - 1]!!.y() == level.path[it]!!.y()) != girl.facingRight }
                println("level ${level.number} cell ${girl.pathIndex} of ${level.pathLength}, facing " +
                    (if (girl.facingRight) "right" else "left") + ", " +
                    (if (corner == null) "no turn left" else "next turn in ${girl.pathIndex - corner} cells") +
                    ", bonuses ${level.collected} of ${level.bonusTotal}")
            }
            val state = listOf(
                "chosen level ${game.app.settings.currentLevel}",
                "music volume ${audio.getStreamVolume(AudioManager.STREAM_MUSIC)} of ${audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}",
                "ad priorities " + game.app.configAsync?.priorities,
                "exit screen promo " + game.app.configAsync?.loader?.loadedApp + ", link " + game.app.configAsync?.config?.exitUrl,
                "music tracks " + game.app.musicPlaylist?.soundUris?.size,
                "leaderboard " + (game.app.scene.menu as GameScreen).history?.joinToString { "${it.rank}. ${it.login} ${it.stars}" })
            state.filter { it !in reported }.forEach(::println)
            reported = state
            if (ShadowToast.shownToastCount() > toasts) println("toast ${ShadowToast.getTextOfLatestToast()}")
            toasts = ShadowToast.shownToastCount()
        }
        server.stop()
    }
}
