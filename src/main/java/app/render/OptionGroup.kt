package app.render

import app.game.scene.GameScreen

/**
 * A panel of options on the menu screen. selection[0] holds the index of the chosen option and key
 * names the preference it is kept under. The panel is shown while it is the screen's selected
 * group.
 */
open class OptionGroup(
    @JvmField val selection: IntArray,
    @JvmField val key: String,
    @JvmField val screen: GameScreen
) {
    @JvmField var scale = 0.2f
    @JvmField var closable = false
    @JvmField var title = ""
    @JvmField val options = ArrayList<OptionButton>()

    fun isOpen() = screen.selected === this
}
