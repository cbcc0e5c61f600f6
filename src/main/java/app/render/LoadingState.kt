package app.render

/**
 * Scene shown while the app is loading.
 *
 * Once the app reports that it is loaded, the engine's [MainScene.requestedScreen]
 * becomes the main menu for a new game, or the pause screen otherwise, and
 * [MainScene.rootScreen] is cleared.
 */
class LoadingState(engine: MainScene) : BaseScene(engine) {
    var loaded = false // Set once layoutAll() has run

    lateinit var loadingText: LoadingTextItem // Loading overlay widget

    override fun updateAll() {
        super.updateAll() // Advance parent overlay state first
        // layoutAll runs only on the first update, because it sets loaded.
        if (!this.loaded) {
            layoutAll()
        }
        val scene = this.engine
        // This is checked on every update. Loading ends on the first update after app.loaded is
        // true.
        if (scene.app.loaded) {
            if (scene.app.game.state == GameState.New) {
                scene.requestedScreen = scene.menu // Show menu for fresh game state
            } else {
                scene.requestedScreen = scene.pauseScreen
            }
            scene.rootScreen = null // Exit loading overlay state
        }
    }

    override fun layoutAll() {
        super.layoutAll()
        this.loaded = true
    }

    override fun logShown() {
        engine.app.logger.log("Loading")
    }

    /**
     * Only the background texture is released. The text node keeps its texture.
     */
    override fun onLeave() {
        val texture = loadingText.nodes[0].texture // Read current background texture
        texture?.release() // Free background texture
    }
}
