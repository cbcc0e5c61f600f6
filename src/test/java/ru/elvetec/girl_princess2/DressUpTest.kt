/*
 * Checks the dress-up choices on the main menu: a dress and hair the stars cover are saved and
 * drawn on the girl's icon, a dearer dress is refused with a toast in landscape, and a decor item
 * stays off until its achievement is unlocked. menuWithStars() stores stars for level 0 and
 * recounts the total, which the option prices are checked against. open() taps the selector whose
 * group has the given preference key and asserts that group becomes selected; saved() polls the
 * stored string for up to 100 frames since the write is not seen at once.
 */
package ru.elvetec.girl_princess2

import app.game.scene.GameScreen
import app.render.ItemSelector
import app.render.MenuButton
import app.render.OptionGroup
import app.render.SceneNode
import app.render.Widget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import velravan.alexey.cinderella3.GameHarness
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

@RunWith(RobolectricTestRunner::class)
class DressUpTest {

    /** Starts the game at the main menu with the stars of level 0 stored as a level win stores them. */
    private fun menuWithStars(stars: Int, width: Int = 480, height: Int = 800): GameHarness {
        val game = GameHarness(width, height)
        assertTrue(game.framesUntil(600) { game.app.loaded && game.screen() == "GameScreen" })
        game.app.preferences.writeValue(stars, "level_0")
        val counter = game.app.levelCounter
        // The total is recounted here, so the new stars count without a level being played.
        counter.totalStars = counter.countStars()
        return game
    }

    private val GameHarness.menu get() = app.scene.menu as GameScreen

    private fun GameHarness.open(key: String): OptionGroup {
        val selector = menu.buttons.filterIsInstance<ItemSelector>().first { it.group.key == key }
        tap(selector.centerX, selector.centerY)
        assertSame(selector.group, menu.selected)
        return selector.group
    }

    private fun GameHarness.tapOn(widget: Widget) = tap(widget.centerX, widget.centerY)

    private fun GameHarness.saved(key: String, value: String?) =
        framesUntil(100) { app.preferences.settingsPrefs.getString(key, null) == value }

    /**
     * Nodes are compared by model and texture pairs, not by identity.
     */
    private fun parts(nodes: List<SceneNode>) = nodes.map { it.model to it.texture }

    @Test
    fun affordableDressAndHairAreSavedAndWornInTheLevel() {
        val game = menuWithStars(6)
        val girl = game.app.level.girlModel!!
        val dress = game.open("selectedDressId")
        // Option 1 costs 2 stars against the 6 stored, so it is bought, saved as "1" and the panel
        // closes.
        game.tapOn(dress.options[1])
        assertTrue(game.saved("selectedDressId", "1"))
        assertNull(game.menu.selected)
        game.tapOn(game.open("selectedHairId").options[1])
        assertTrue(game.saved("selectedHairId", "1"))
        game.frames(2)
        val painter = girl.iconPainter
        val dressParts = parts(girl.iconLayers[1].nodes)
        assertNotEquals(parts(girl.iconLayers[0].nodes), dressParts)
        // The painter's nodes from index 1 on must be dress layer 1's, which differ from layer
        // 0's, so the chosen dress is what is drawn.
        assertEquals(dressParts, parts(painter.nodes.subList(1, 1 + dressParts.size)))
        assertSame(girl.hairTextures[1], painter.hairNode.texture)
    }

    @Test
    fun dressTheStarsDoNotCoverIsRefusedWithMoreStarsToast() {
        // In landscape every dress must fit on the screen, and where the Play button reaches into
        // the panel a tap on an option must not start the level.
        val game = menuWithStars(6, 800, 480)
        val dress = game.open("selectedDressId")
        // Each option's bottom edge must lie within the screen height of 1 in fractions.
        assertTrue(dress.options.all { it.centerY + it.height / 2 <= 1f })
        val play = game.menu.buttons.filterIsInstance<MenuButton>().first()
        // Takes the first option under Play, falling back to option 2 when none overlap, and taps
        // the middle of the overlap so the touch also lies on Play.
        val option = dress.options.firstOrNull { overlap(it, play) != null } ?: dress.options[2]
        val (x, y) = overlap(option, play) ?: (option.centerX to option.centerY)
        game.tap(x, y)
        val index = dress.options.indexOf(option)
        // An option costs 2 × index² stars against the 6 stored: option 2 costs 8, so the toast
        // asks for 2 more.
        assertEquals("Collect ${2 * index * index - 6} more stars", ShadowToast.getTextOfLatestToast())
        assertNull(game.app.preferences.readIntOrNull("selectedDressId"))
        // The refusal saves nothing, keeps selection 0, leaves the panel open and starts no level.
        assertEquals(0, dress.selection[0])
        assertSame(dress, game.menu.selected)
        assertEquals("GameScreen", game.screen())
    }

    /**
     * Centre of the intersection of two widget rectangles, or null when they do not meet; b's
     * width goes through abs, so a negative width on b still gives a span. For a spanning x 0.2 to
     * 0.6 and b 0.4 to 0.8, x is 0.5.
     */
    private fun overlap(a: Widget, b: Widget): Pair<Float, Float>? {
        val left = max(a.centerX - a.width / 2, b.centerX - abs(b.width) / 2)
        val right = min(a.centerX + a.width / 2, b.centerX + abs(b.width) / 2)
        val top = max(a.centerY - a.height / 2, b.centerY - b.height / 2)
        val bottom = min(a.centerY + a.height / 2, b.centerY + b.height / 2)
        return if (left < right && top < bottom) (left + right) / 2 to (top + bottom) / 2 else null
    }

    @Test
    fun decorItemIsDisabledUntilItsAchievementThenToggles() {
        val game = menuWithStars(6)
        val girl = game.app.level.girlModel!!
        val decor = game.open("selectedDecorId")
        game.tapOn(decor.options[1])
        // A locked decor option stays disabled, keeps the panel open and saves nothing.
        assertFalse(girl.decorSettings.enabledMask[1])
        assertSame(decor, game.menu.selected)
        assertNull(game.app.preferences.readIntOrNull("selectedDecorId"))
        // The game unlocks achievement 1 after three wins in a row.
        girl.decorSettings.unlockAchievement(1)
        // Once unlocked, the same tap enables the item and saves both its flag and the choice.
        game.tapOn(decor.options[1])
        assertTrue(girl.decorSettings.enabledMask[1])
        assertTrue(game.saved("decorEnabled_1", "1"))
        assertTrue(game.saved("selectedDecorId", "1"))
        game.frames(2)
        val decorParts = parts(girl.dressLayers[1].nodes)
        // The decor layer's nodes are the last ones drawn on the icon.
        assertEquals(decorParts, parts(girl.iconPainter.nodes.takeLast(decorParts.size)))
        // Choosing the same option again turns it off and stores 0.
        game.tapOn(game.open("selectedDecorId").options[1])
        assertFalse(girl.decorSettings.enabledMask[1])
        assertTrue(game.saved("decorEnabled_1", "0"))
    }
}
