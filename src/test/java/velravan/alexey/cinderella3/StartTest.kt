package velravan.alexey.cinderella3

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun loadingScreenLeadsToMainMenu() {
        val game = GameHarness()
        println("first screen " + game.screen())
        assertTrue(game.framesUntil(600) { game.app.loaded && game.screen() == "GameScreen" })
    }
}
