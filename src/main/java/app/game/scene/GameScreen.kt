package app.game.scene

import app.render.AdFileDownloader
import app.render.BaseScene
import app.render.GameState
import app.render.LevelContainer
import app.render.Log2
import app.render.MainScene
import app.render.OptionGroup
import app.render.ProgressInfo
import app.render.RateLayout
import app.render.levelSwitchJob

class GameScreen(engine: MainScene) : BaseScene(engine) {

    var infoPanel: LevelContainer? = null
    var controls: RateLayout? = null
    var history: ArrayList<ProgressInfo>? = null
    var selected: OptionGroup? = null
    @JvmField var lastHintTime = 0L

    /**
     * An option of the open panel takes the tap alone. Otherwise every widget under the point gets
     * onPress, so overlapping widgets all fire. Hint rows are only tested while the hint panel is
     * active.
     */
    override fun dispatchClick(x: Float, y: Float) {
        val option = selected?.options?.firstOrNull { it.hitTest(x, y) }
        if (option != null) return option.onPress()
        super.dispatchClick(x, y)

        controls?.let { controls ->
            if (controls.loginField.hitTest(x, y)) {
                controls.loginField.onPress()
            }

            if (controls.hintPanel.active) {
                for (row in controls.hintPanel.rows) {
                    for (widget in row) {
                        if (widget.hitTest(x, y)) {
                            widget.onPress()
                        }
                    }
                }
            }
        }
    }

    /**
     * Controls are disabled and their carousel refreshed before the base update runs.
     */
    override fun updateAll() {
        val controls = controls
        if (controls != null && controls.enabled) {
            controls.enabled = false
            controls.carousel?.refresh()
        }
        super.updateAll()
        // Controls are created lazily, once history exists, and only once.
        if (history != null && this.controls == null) {
            this.controls = RateLayout(this)
        }
        this.controls?.let { levelSwitchJob(it, this) }
    }

    override fun layoutAll() {
        controls?.carousel?.refresh()
        super.layoutAll()
        controls?.hintPanel?.deactivate()
    }

    override fun onLeave() {
        controls?.hintPanel?.active = false
        controls?.loginField?.editing = true
    }

    override fun onBack() {
        engine.requestedScreen = engine.exitScreen
    }

    override fun logShown() {
        engine.renderer.app.logger.javaClass
        Log2.print("TMP", "nextFragment= Menu")
        engine.renderer.screen!!.renderer.app.logger.javaClass
        Log2.log("Menu")
    }

    override fun onShow() {
        val level = history?.lastOrNull()
        // A missing or empty history is handled the same as a last total that does not match the
        // player's star total.
        if (history == null || level == null || level.stars != engine.app.levelCounter.totalStars) {
            AdFileDownloader(engine.renderer.app.adManager, 1)
        }

        infoPanel?.let {
            it.scroller.setPosition(engine.app.settings.currentLevel.toFloat())
        }

        // A new game is created whenever the state is anything other than New.
        if (engine.renderer.app.game.state != GameState.New) {
            engine.app.createGame(engine.app.settings.currentLevel)
        }
    }
}
