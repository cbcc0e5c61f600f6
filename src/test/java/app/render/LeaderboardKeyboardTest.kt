/*
 * A Robolectric test of login entry on the rating panel, against a GameServer started before the
 * Application. It opens the panel, types on the panel's on-screen keyboard and moves the caret
 * with a tap on the field. It then checks the saved login, its write to preferences and its
 * arrival as the last row of the fetched board, with no refetch while the panel stays open.
 */
package app.render

import app.game.scene.GameScreen
import gameserver.GameServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velravan.alexey.cinderella3.GameHarness
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LeaderboardKeyboardTest {
    companion object {
        private lateinit var server: GameServer

        /** The server's host must be set before Robolectric creates the Application. */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = GameServer(0, File("src/test/resources/server")).start()
            System.setProperty("game.serverHost", "127.0.0.1:" + server.port())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.stop()
            System.clearProperty("game.serverHost")
        }
    }

    /**
     * Each press taps the widget's centre in the same normalised units the harness uses.
     */
    private fun GameHarness.press(widget: Widget) = tap(widget.centerX, widget.centerY)

    @Test
    fun theLoginTypedOnTheRatingPanelsKeyboardIsSavedAndReachesTheOpenBoard() {
        val game = GameHarness()
        val screen = game.app.scene.menu as GameScreen
        assertTrue(game.framesUntil(600) { game.app.loaded && screen.controls != null })
        val board = screen.controls!!
        game.press(board.toggleButton)
        // The panel counts as open once its scale is exactly 0.
        assertTrue(game.framesUntil(20) { board.scale == 0f })
        game.press(board.loginField)
        assertTrue(board.hintPanel.active)
        val keys = board.hintPanel.rows.flatten()
        // Typing a and b gives "ab". The caret tap below puts c between them, so the result is
        // "acb".
        for (key in listOf("a", "b")) game.press(keys.first { it.key == key })
        // A tap on the field's left part, with the keyboard open, moves the caret back between the letters.
        game.tap(board.loginField.centerX - board.loginField.width * 0.45f, board.loginField.centerY)
        for (key in listOf("c", board.hintPanel.enterKey)) game.press(keys.first { it.key == key })
        // The enter key closes the keyboard and commits the login.
        assertFalse(board.hintPanel.active)
        assertEquals("acb", game.app.login)
        assertTrue(game.framesUntil(50) { game.app.preferences.settingsPrefs.getString("login", null) == "acb" })
        // The board is fetched again until its last row, the player's own, carries the new login.
        assertTrue(game.framesUntil(200) { screen.history?.last()?.login == "acb" })
        // An up-to-date board is not loaded again while the panel stays open.
        val loaded = screen.history
        game.frames(30)
        assertSame(loaded, screen.history)
    }
}
