/*
 * Drives the whole game through GameHarness and checks its screens from the user's side: pausing
 * with Back, the sliding level strip, the ad and rating screens after a lost level, the settings
 * items and the double Back that finishes the activity. Each test starts from menu(), which writes
 * the progress settings before the harness builds the activity. Helpers press widget centres and
 * poll a preference or a started intent over a few frames, because these are not seen at once
 * after the tap.
 */
package app.render

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.media.AudioManager
import android.net.Uri
import app.game.scene.GameScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import velravan.alexey.cinderella3.GameApplicationSDK16
import velravan.alexey.cinderella3.GameHarness
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /** Starts the game as one saved with [levelId] levels unlocked and [currentLevel] chosen, and waits for the menu. */
    private fun menu(levelId: Int = 0, currentLevel: Int = levelId): GameHarness {
        (RuntimeEnvironment.getApplication() as GameApplicationSDK16).settings.also {
            // Set before GameHarness() creates the activity, so the game starts from these values.
            it.levelId = levelId
            it.currentLevel = currentLevel
        }
        val game = GameHarness()
        // Up to 600 frames for loading; the game counts as ready only once the app reports loaded
        // and the menu screen is current.
        assertTrue(game.framesUntil(600) { game.app.loaded && game.screen() == "GameScreen" })
        return game
    }

    private fun GameHarness.press(widget: Widget) = tap(widget.centerX, widget.centerY)

    @Suppress("DEPRECATION")
    private fun GameHarness.back() {
        activity.onBackPressed()
        // Two frames let the game act on the press before callers read screen().
        frames(2)
    }

    /** Whether the stored preference comes to pass the check within a few frames. */
    private fun GameHarness.pref(key: String, check: (String?) -> Boolean) =
        framesUntil(50) { check(app.preferences.settingsPrefs.getString(key, null)) }

    /** The next intent started, which the touch thread may start a little after the tap. */
    private fun GameHarness.started(next: () -> Intent?): Intent {
        var intent: Intent? = null
        // next() reads the shadow's queue, which removes the intent it returns, so the value is
        // kept in the local and not read a second time.
        assertTrue(framesUntil(10) { intent = next(); intent != null })
        return intent!!
    }

    private fun GameHarness.play() {
        // The first MenuButton in the menu is taken as Play; the test fails if play does not start
        // within 20 frames.
        press(app.scene.menu.buttons.first { it is MenuButton })
        assertTrue(framesUntil(20) { screen() == "PlayState" })
    }

    /** Plays the first level into a wrong turn; returns the screens shown until the menu. */
    private fun GameHarness.loseALevel(): Set<String> {
        play()
        // This single tap is the only input given to the level.
        tap(0.5f, 0.3f)
        val seen = HashSet<String>()
        // Records every screen shown on the way, for up to 700 frames, so callers can check for
        // the interstitial in between.
        assertTrue(framesUntil(700) { seen.add(screen()); screen() == "GameScreen" || screen() == "FeedbackScreen" })
        return seen
    }

    @Test
    fun backInPlayPausesAndThePauseButtonResumes() {
        val game = menu()
        game.play()
        game.back()
        assertEquals("PauseState", game.screen())
        assertEquals(GameState.Pause, game.app.game.state)
        game.press(game.app.scene.pauseScreen.startButton)
        assertTrue(game.framesUntil(5) { game.screen() == "PlayState" })
        assertEquals(GameState.Progress, game.app.game.state)
    }

    @Test
    fun theLevelStripSlidesInAndOnlyUnlockedPagesChooseTheLevel() {
        // Unlocks up to level 3 and also chooses 3, which the press on a locked page must leave
        // unchanged.
        val game = menu(3)
        val strip = (game.app.scene.menu as GameScreen).infoPanel!!
        game.press(strip.pager)
        // Exact float equality, so the slide must end on exactly 1f.
        assertTrue(game.framesUntil(20) { strip.offset == 1f })
        val pages = strip.scroller.levelPages
        // Page 4 lies past the unlocked level 3; its second node shows the scroller's indicator
        // texture.
        val locked = pages.get(4)
        assertEquals(strip.scroller.indicator, locked.nodes[1].texture)
        game.press(locked)
        assertEquals(3, game.app.settings.currentLevel)
        val page = pages.get(1)
        game.press(page)
        assertEquals(1, game.app.settings.currentLevel)
        // Only the first three colour channels are compared, so alpha may differ.
        assertEquals(Colors.WHITE.take(3), page.nodes[0].color.take(3))
        game.press(strip.pager)
        assertTrue(game.framesUntil(20) { strip.offset == 0f })
        game.play()
        assertEquals(1, game.app.game.id)
    }

    @Test
    fun afterALevelTheAdSceneReturnsToTheMenuThenFromLevelFiveTheRatingRequestShowsOnceAndOpensTheStore() {
        // Five levels unlocked but level 0 chosen, so each loss replays level 0.
        val game = menu(5, 0)
        assertTrue(game.app.configAsync!!.isAdReady())
        val first = game.loseALevel()
        assertTrue("InterstitialScene" in first)
        assertEquals("GameScreen", game.screen())
        assertNull(game.app.preferences.readValue("feedback"))

        // As when the ad settings name no network that has an ad.
        game.app.configAsync!!.priorities.clear()
        // With the priorities empty the interstitial still shows, then hands over to the rating
        // screen, which stores feedback as true.
        assertTrue("InterstitialScene" in game.loseALevel())
        assertEquals("FeedbackScreen", game.screen())
        assertTrue(game.pref("feedback") { it == "true" })

        // The store intents are started from the application, so they are read from the
        // application's shadow.
        val store = shadowOf(game.app)
        val rate = game.app.scene.feedbackScreen
        val pkg = game.app.packageName
        game.press(rate.rateImage)
        val web = game.started { store.nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://play.google.com/store/apps/details?id=$pkg", web.dataString)
        game.press(rate.rateImage)
        assertNull(store.nextStartedActivity)
        assertEquals("FeedbackScreen", game.screen())

        // Wall time passes here, not frames; the press below must start an activity again, unlike
        // the immediate second press above.
        Thread.sleep(2000)
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
        // Once a resolver is registered for the market intent, the press below starts that intent
        // with the store package as its component instead of the web page.
        shadowOf(game.app.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                name = "StoreActivity"
                packageName = "com.android.vending"
                applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending" }
            }
        })
        game.press(rate.buttons.first { it.hitTest(0.75f, 0.6f) })
        val app = game.started { store.nextStartedActivity }
        assertEquals(market.data, app.data)
        assertEquals("com.android.vending", app.component?.packageName)
        assertNull(store.nextStartedActivity)
        assertTrue(game.framesUntil(5) { game.screen() == "GameScreen" })

        // After rating, a loss shows the interstitial but no rating screen.
        val again = game.loseALevel()
        assertTrue("InterstitialScene" in again)
        assertFalse("FeedbackScreen" in again)
        assertEquals("GameScreen", game.screen())
    }

    @Test
    fun settingsItemsWriteTheirValuesAndStartTheirIntents() {
        val game = menu()
        val gear = game.app.scene.menu.buttons.first { it is MenuHeader }
        game.press(gear)
        assertEquals("SettingsScreen", game.screen())
        val settings = game.app.scene.settingsMenu

        // The chosen mode may be null, in which case the default mode is current; any toggle with
        // another type must change it.
        val current = game.app.selectedControlMode ?: game.app.controlMode
        val mode = settings.listPanel.toggles.first { it.controlType != current }
        game.press(mode)
        assertEquals(mode.controlType, game.app.selectedControlMode)
        assertTrue(game.pref("controlType") { it == mode.controlType.name })
        // A choice kept as a float in the old settings file reads as no choice.
        game.app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putFloat("selectedHairId", 1.5f).commit()
        assertNull(game.app.preferences.readIntOrNull("selectedHairId"))

        val audio = game.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val bar = settings.soundItem.barItem
        // The touch lands at 0.5 + 0.31 = 0.81 of the bar, so the volume becomes 0.81 × max
        // truncated; with a max of 15 that is 12.
        game.tap(bar.centerX + 0.31f * bar.width, bar.centerY)
        assertEquals((0.81f * max).toInt(), audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        val music = settings.musicItem
        assertNotEquals(0f, music.height)
        game.tap(music.barItem.centerX + 0.1f * music.barItem.width, music.barItem.centerY)
        // 0.1 right of centre is 0.6 of the bar, stored as a whole number near 60; one step of
        // rounding either way is accepted.
        assertTrue(game.pref("musicVolumeInteger") { it != null && abs(it.toInt() - 60) <= 1 })

        val activity = shadowOf(game.activity)
        game.press(settings.entries.first { it is PrivacyPolicyItem })
        val privacy = game.started { activity.nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals("http", privacy.data?.scheme)

        val wallpaper = settings.entries.first { it is WallpaperMenuItem }
        game.press(wallpaper)
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, game.started { activity.nextStartedActivity }.action)
        // With checks on, starting an intent that nothing resolves fails, so the second press ends
        // in the toast instead of an intent.
        shadowOf(game.app).checkActivities(true)
        game.press(wallpaper)
        assertTrue(game.framesUntil(10) { ShadowToast.getTextOfLatestToast() == "Sorry. Unavailable... :(" })

        game.press(settings.buttons.first { it is OverlayPanel && it.kind == 0 })
        assertEquals("GameScreen", game.screen())
        game.press(gear)
        assertEquals("SettingsScreen", game.screen())
        game.back()
        assertEquals("GameScreen", game.screen())
    }

    @Test
    fun aSecondBackWithinASecondFinishesAndALaterOneReturnsToTheMenu() {
        val game = menu()
        game.back()
        assertEquals("BackPressController", game.screen())
        // The sleep outlasts the one-second window, so this Back returns to the menu instead of
        // finishing.
        Thread.sleep(1100)
        game.back()
        assertEquals("GameScreen", game.screen())
        assertFalse(game.activity.isFinishing)
        game.back()
        assertEquals("BackPressController", game.screen())
        // Two presses with no wait fall inside the window and finish the activity.
        game.back()
        assertTrue(game.activity.isFinishing)
    }
}
