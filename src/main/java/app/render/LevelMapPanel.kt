package app.render

import app.game.scene.GameScreen

/**
 * The map area of a LevelMapState. This version has no map image, so its button has no texture.
 */
class LevelMapPanel(val levelHost: GameScreen, val state: LevelMapState) :
    Widget(levelHost, levelHost.engine.renderer) {
    val buttons = arrayListOf(SceneNode(renderer.plane, null, FloatArray(16)))

    fun reset() {
        state.selected = null
    }
}
