package app.render

import app.game.scene.GameScreen

/**
 * Items of the main menu's header: kind 1 is the header frame, kind 0 the button that opens
 * Settings.
 */
class MenuHeader(val screen: GameScreen, renderer: GameRenderer, val kind: Int) : Widget(screen, renderer) {

    init {
        if (kind == 0) {
            initBase()
            addTextureNode(screen.engine.settingsMenu.header, true)
        } else {
            addTexture(screen.engine.titleTexture)
        }
    }

    override fun onPress() {
        if (kind == 0) {
            screen.engine.requestedScreen = screen.engine.settingsMenu
        }
    }

    override fun layout() {
        if (kind == 0) {
            width = 0.12f
            height = 0.12f
            centerX = 0.92f
        } else {
            width = 1f
            height = 0.12f
            centerX = 0.5f
        }
        centerY = 0.06f
        super.layout()
    }
}
