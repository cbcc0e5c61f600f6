package app.render

import app.game.scene.GameScreen

/**
 * A menu button showing the icon of an OptionGroup; a press opens the group, or closes it when it
 * is open.
 */
class ItemSelector(
    parent: BaseScene,
    texture: GlTexture,
    val host: GameScreen,
    val group: OptionGroup
) : Widget(parent, host.engine.renderer) {

    init {
        addBackground()
        addTextureNode(texture, true)
        parent.buttons.add(this)
    }

    fun show() {
        host.selected = group
    }

    override fun onPress() {
        host.selected = if (group.isOpen()) null else group
    }

    override fun layout() {
        val index = parent.buttons.filterIsInstance<ItemSelector>().indexOf(this)
        width = 0.12f
        height = width * renderer.width / renderer.height
        centerX = 0.08f
        centerY = 0.25f + index * height * 1.1f
        super.layout()
    }
}
