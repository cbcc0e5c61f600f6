/*
 * Full-screen interlude between levels that fades in a background over durationFrames updates.
 * When the fade ends it shows an interstitial if the ad manager reports one ready, otherwise it
 * opens the feedback screen once or returns to the menu. After adDelayFrames more updates it
 * forces the menu. Leaving the scene advances the current level and scrolls the info panel to it.
 */
package app.render

import app.game.scene.GameScreen
import velravan.alexey.cinderella3.R
import kotlin.math.min

class InterstitialScene(scene: MainScene) : BaseScene(scene) {
    private val sprite: NoopSprite
    var frameCounter = 0
    /**
     * Counts are in updateAll calls, not seconds: 60 for the fade, then 180 more before the
     * fallback.
     */
    val durationFrames = 60
    val adDelayFrames = 180

    init {
        val renderer = scene.renderer
        val background = renderer.widgets.createTexture(R.drawable.b2)

        sprite = NoopSprite(this, renderer).apply {
            addTexture(background)
            val node = nodes[0] as SpriteNode
            node.color = floatArrayOf(1f, 1f, 1f, 0f)

            width = 1f
            height = 1f
            centerX = .5f
            centerY = .5f
        }
    }

    override fun onLeave() {
        val scene = engine
        val game = scene.app
        val level = game.settings.levelId
        val currentLevel = game.settings.currentLevel

        // level equals levelId, so this is min(levelId, currentLevel + 1): with levelId 5,
        // currentLevel 3 becomes 4 and 5 stays 5.
        game.settings.currentLevel = min(game.settings.levelId, min(level, currentLevel + 1))

        (scene.menu as GameScreen).infoPanel?.also {
            it.scroller.setPosition(game.settings.currentLevel.toFloat())
        }
    }

    override fun logShown() {
        val scene = engine
        scene.renderer.app.logger.logTagged("TMP", "nextFragment= ShowAds")
    }

    override fun onShow() {
        // Showing the screen restarts the fade and the frame count.
        frameCounter = 0
    }

    override fun updateAll() {
        val scene = engine
        // The old value is compared, so this block runs for counts 0 through 60, which is 61
        // updates.
        if(frameCounter++ <= durationFrames) {
            val node = sprite.nodes[0] as SpriteNode
            // Alpha follows frameCounter/durationFrames: at 30 it is 0.5 and at 60 it is 1; the
            // 0.98 cap keeps the first frame at 0.02 instead of 0.017.
            node.color[3] = 1f-minOf(.98f, 1f -(frameCounter*1f)/durationFrames)
            // frameCounter reaches exactly 60 only once, so the ad or feedback decision is made a
            // single time per showing.
            if (frameCounter == durationFrames) {
                val game = scene.app
                val adManager = game.configAsync
                if (adManager != null && adManager.isAdReady()) {
                    scene.renderer.app.logger.logTagged("TMP", "canShowInterstitialAd")
                    game.configAsync?.showAd()
                } else {
                    // The feedback screen is skipped once the "feedback" flag is stored true or
                    // while levelId is below 5.
                    if ((game.preferences.readValue("feedback")?.toString()?.toBoolean() ?: false) || game.settings.levelId<5) {//уже показывали (продолжаем игру)
                        scene.requestedScreen = scene.menu
                    } else {//самый момент
                        game.preferences.writeValue(true, "feedback")
                        // Stamping lastAdTime makes isAdReady return false until app.timeoutMs has
                        // passed, so no ad follows straight after the feedback prompt.
                        game.configAsync?.lastAdTime = System.currentTimeMillis()
                        scene.requestedScreen = scene.feedbackScreen
                    }
                }
            }
        }
        // Fires from count 240 on, whether or not an ad was shown.
        if (frameCounter >= durationFrames + adDelayFrames) {
            scene.requestedScreen = scene.menu
        }
        super.updateAll()
    }

}
