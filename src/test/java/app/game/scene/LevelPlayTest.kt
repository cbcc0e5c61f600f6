/*
 * Robolectric tests that play the game through GameHarness, tapping and swiping in the same
 * normalised screen units that widget centres use. startLevel waits for loading, presses Play and
 * hands over a harness already in PlayState. The tests check that each control mode turns the
 * girl, that levels 0 to 20 build valid paths, that steering along the path wins and unlocks the
 * next level, and that a wrong turn ends the game. The scene check compares the tile renderer's
 * rows and the bonus spawner's nodes against the level's own data.
 */
package app.game.scene

import app.render.ControlMode
import app.render.GameState
import app.render.MenuButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velravan.alexey.cinderella3.GameApplicationSDK16
import velravan.alexey.cinderella3.GameHarness

@RunWith(RobolectricTestRunner::class)
class LevelPlayTest {

    /** From the main menu, taps the Play button where the menu lays it out. */
    private fun startLevel(): GameHarness {
        val game = GameHarness()
        // framesUntil returns false if the condition does not hold within the frame limit, so a
        // slow load fails here rather than later.
        assertTrue(game.framesUntil(600) { game.app.loaded && game.screen() == "GameScreen" })
        // The first MenuButton is taken as Play, and its centre is tapped because the menu lays it
        // out.
        val play = game.app.scene.menu.buttons.first { it is MenuButton }
        game.tap(play.centerX, play.centerY)
        assertTrue(game.framesUntil(20) { game.screen() == "PlayState" })
        assertEquals(GameState.Progress, game.app.game.state)
        return game
    }

    @Test
    fun playStartsTheLevelAndEachControlModeTurnsTheGirl() {
        val game = startLevel()
        val girlModel = game.app.level.girlModel!!
        val parts = girlModel.iconPainter.nodes.map { it.model } + girlModel.hairSprites + girlModel.bodySprite
        assertTrue(game.framesUntil(100) { parts.all { it.isLoaded } })
        // Every part of the girl is expected to have exactly two meshes once loaded.
        parts.forEach { assertEquals(2, it.meshes.size) }
        assertSceneHoldsTheLevel(game)

        val girl = game.app.game.girl
        girl.speedFactor = 0f
        game.app.selectedControlMode = ControlMode.taptap
        val facing = girl.facingRight
        // In taptap mode a tap anywhere flips her facing.
        game.tap(0.5f, 0.4f)
        assertEquals(!facing, girl.facingRight)

        game.app.selectedControlMode = ControlMode.buttons
        // In buttons mode the left half of the screen sets facingRight to false and the right half
        // sets it to true.
        game.tap(0.25f, 0.4f)
        assertFalse(girl.facingRight)
        game.tap(0.75f, 0.4f)
        assertTrue(girl.facingRight)

        game.app.selectedControlMode = ControlMode.swipes
        // In swipes mode a tap does not turn her, so facingRight stays true from the last tap. A
        // right-to-left drag then turns her left.
        game.tap(0.25f, 0.4f)
        assertTrue(girl.facingRight)
        drag(game, 0.7f, 0.3f)
        assertFalse(girl.facingRight)
        drag(game, 0.3f, 0.7f)
        assertTrue(girl.facingRight)

        game.app.selectedControlMode = ControlMode.buttonsAndSwipes
        game.tap(0.25f, 0.4f)
        assertFalse(girl.facingRight)
        drag(game, 0.3f, 0.7f)
        assertTrue(girl.facingRight)
    }

    @Test
    fun everyLevelPathLeadsToCellZeroByOneCellStepsAlongXOrY() {
        val app = RuntimeEnvironment.getApplication() as GameApplicationSDK16
        // Each level id is built directly with GameCore, with no running game.
        for (id in 0..20) {
            val level = GameCore(id, app)
            val path = (0 until level.pathLength).map { level.path[it]!! }
            assertEquals(listOf(0f, 0f, 0f), path[0].values.toList())
            for (i in 1 until level.pathLength) {
                val step = listOf(path[i - 1].x() - path[i].x(), path[i - 1].y() - path[i].y(), path[i - 1].z() - path[i].z())
                // Walking from cell i to cell i-1, x or y grows by 4 and z falls by 1. For
                // example, path[1] = (-4, 0, 1) leads to path[0] = (0, 0, 0).
                assertTrue("level $id cell $i", step == listOf(4f, 0f, -1f) || step == listOf(0f, 4f, -1f))
            }
            level.bonuses.forEach { (i, bonus) -> assertEquals(path[i].values.toList(), bonus.values.toList()) }
            // Bonuses sit exactly on their path cells, and the light data covers the same cell
            // indices.
            assertEquals(level.bonuses.keys, level.lightData.keys)
            val girl = level.girl
            assertEquals(path.last().values.toList(), girl.position.values.toList())
            // She starts on the last cell, facing right exactly when the last two cells share y,
            // that is, when her first step runs along x.
            assertEquals(girl.facingRight, path[level.pathLength - 2].y() == path.last().y())
        }
    }

    @Test
    fun steeringAlongThePathToCellZeroWinsAndUnlocksTheNextLevel() {
        val game = startLevel()
        val level = game.app.game
        val girl = level.girl
        // Each frame the loop looks at the cell she is on and the next one toward cell zero. If
        // her facing does not match the next step's axis, and she is past the middle of the cell
        // along her current axis, one tap turns her.
        val won = game.framesUntil(3000) {
            val cell = level.path[girl.pathIndex]!!
            val next = level.path[girl.pathIndex - 1]
            // A player turns her once she is past the middle of a corner cell.
            if (next != null && !level.isFinished() && girl.facingRight != (next.y() == cell.y()) &&
                (if (girl.facingRight) girl.x() >= cell.x() else girl.y() >= cell.y())) game.tap(0.5f, 0.3f)
            level.isFinished()
        }
        assertTrue(won)
        assertEquals(GameState.Win, level.state)
        assertTrue(level.bonusTotal > 0)
        assertEquals(level.bonusTotal, level.collected)
        // Every bonus has been collected, so the spawner holds no nodes.
        assertEquals(0, game.app.level.bonusLayer.spawner!!.nodes.size())
        val prefs = game.app.preferences.settingsPrefs
        val saved = listOf("level_0", "bonusesCount_0", "levelId", "winsLine")
        assertTrue(game.framesUntil(50) { saved.all { prefs.contains(it) } })
        // The preferences store strings: both counts for level 0 equal bonusTotal, levelId is 1
        // and winsLine is 1.
        assertEquals(listOf("${level.bonusTotal}", "${level.bonusTotal}", "1", "1"), saved.map { prefs.getString(it, null) })
        assertEquals(1, game.app.settings.levelId)
        val achievements = game.app.level.girlModel!!.decorSettings
        // After the first win only achievement 3 is unlocked.
        assertEquals(listOf(3), (0..5).filter { achievements.isUnlocked(it) })
        assertTrue(game.framesUntil(300) { game.screen() == "InterstitialScene" })
        assertTrue(game.framesUntil(300) { game.screen() == "GameScreen" })
        // Two frames after returning to GameScreen, the game holds level number 1 in state New.
        game.frames(2)
        assertEquals(1, game.app.game.number)
        assertEquals(GameState.New, game.app.game.state)
        assertSceneHoldsTheLevel(game)
    }

    @Test
    fun aWrongTurnEndsInGameOverWithASplash() {
        val game = startLevel()
        val level = game.app.game
        // winsLine is set to 2 so the test can see a loss reset it to 0.
        game.app.preferences.writeValue(2, "winsLine")
        // This tap comes right after Play, before any corner, and turns her off the path.
        game.tap(0.5f, 0.3f)
        assertTrue(game.framesUntil(200) { level.girl.splashed })
        assertEquals(GameState.GameOver, level.state)
        assertEquals(0, game.app.preferences.readInt("winsLine"))
        assertTrue(game.framesUntil(300) { game.screen() == "InterstitialScene" })
    }

    /** Every path cell has its tile and every bonus its node in the level scene. */
    private fun assertSceneHoldsTheLevel(game: GameHarness) {
        val level = game.app.game
        val tiles = game.app.level.batchRenderers.filterIsInstance<TileSceneRenderer>().single()
        val rows = listOf(tiles.nodes, tiles.singleNodes, tiles.pairNodes, tiles.groupNodes)
            .flatMap { rows -> (0 until rows.size()).map { rows.keyAt(it) } }
        // The four sparse arrays together must hold each path index exactly once, because a
        // duplicate key would make the sorted list longer than the expected range.
        assertEquals((0 until level.pathLength).toList(), rows.sorted())
        val bonuses = game.app.level.bonusLayer.spawner!!.nodes
        // SparseArray keys come out in ascending order, so they are compared against the sorted
        // bonus keys.
        assertEquals(level.bonuses.keys.sorted(), (0 until bonuses.size()).map { bonuses.keyAt(it) })
    }

    /** A drag starts after the clock has passed the last one's event times, as on a device. */
    private fun drag(game: GameHarness, x1: Float, x2: Float) {
        // Fifteen idle calls move the clock on before the swipe.
        repeat(15) { game.idle() }
        game.swipe(x1, 0.4f, x2, 0.4f)
    }
}
