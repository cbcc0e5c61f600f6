/*
 * Runs the GameConsole test in-process with a typed script on standard input and checks the lines
 * it prints. Input, output and the host property are swapped for the run and restored in finally,
 * even when the run fails.
 */
package velravan.alexey.cinderella3

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.JUnitCore
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class GameConsoleTest {

    /** The start command, fed as a user would type: a control mode, the volume keys and the start of a level. */
    @Test
    fun theStartCommandShowsTheSavedChoiceTheVolumeKeysAndTheGirlsPlace() {
        val script = "frames 200\ntap 0.92 0.06\ntap 0.75 0.374\ntap 0.5 0.61\nkey up\nkey up\nkey down\ntap 0.5 0.4\nquit\n"
        val (input, output) = System.`in` to System.out
        val printed = ByteArrayOutputStream()
        System.setIn(script.byteInputStream())
        // Autoflush, so every printed line is in the buffer when it is read.
        System.setOut(PrintStream(printed, true))
        try {
            assertTrue(JUnitCore.runClasses(GameConsole::class.java).wasSuccessful())
        } finally {
            System.setIn(input)
            System.setOut(output)
            System.clearProperty("game.serverHost")
        }
        val lines = printed.toString().lines()
        assertTrue("pref controlType=taptap" in lines)
        assertEquals(listOf("music volume 1 of 15", "music volume 2 of 15", "music volume 1 of 15"),
            lines.filter { it.startsWith("music volume") }.drop(1))
        // Level 0 at cell 29 of 30 with none of its 7 bonuses, whichever way she faces.
        assertTrue(lines.any { Regex("level 0 cell 29 of 30, facing (left|right), next turn in \\d+ cells, bonuses 0 of 7").matches(it) })
    }
}
