/*
 * Adds itself to its group's options and to the scene's buttons. It draws and takes hits only
 * while the group is open, and it tints its first node with the highlight colour when its index
 * equals selection[0]. A press that enabledCheck allows runs a new PaintAction and closes a
 * closable group if the option is affordable.
 */
package app.render

import app.game.scene.GameScreen

/**
 * One option of an OptionGroup, priced in stars. A press on an enabled option runs selectedAction
 * when the stars cover its value, and unselectedAction (the "more stars" hint) otherwise.
 */
class OptionButton(
    parent: BaseScene,
    texture: GlTexture,
    @JvmField val value: Int,
    host: GameScreen,
    @JvmField val group: OptionGroup
) : Widget(parent, host.engine.renderer) {
    @JvmField var enabledCheck: () -> Boolean = { true }
    @JvmField var selectedAction: () -> Any? = PaintAction(this, 0)
    @JvmField var unselectedAction: () -> Any? = TimerUpdateAction(host, host, this, value)

    init {
        addBackground()
        addTextureNode(texture, true)
        group.options.add(this)
        parent.buttons.add(this)
    }

    fun isAffordable(): Boolean {
        val counter = renderer.app.levelCounter
        // Spendable stars are totalStars minus unusedFlag; with 12 and 2, values up to 10 are
        // affordable.
        return value <= counter.totalStars - counter.unusedFlag
    }

    override fun onPress() {
        if (!enabledCheck()) return
        PaintAction(this).invoke()
        if (group.closable && isAffordable()) group.screen.selected = null
    }

    override fun register() {
        if (group.isOpen()) {
            nodes[0].color = if (group.selection[0] == group.options.indexOf(this)) renderer.highlightColor else renderer.overlayColor
            super.register()
        }
    }

    override fun hitTest(x: Float, y: Float) = group.isOpen() && super.hitTest(x, y)

    override fun layout() {
        val index = group.options.indexOf(this)
        val side = group.scale * minOf(renderer.width, renderer.height)
        width = side / renderer.width
        height = side / renderer.height
        val columns = maxOf(1, (0.9f / width).toInt())
        val count = minOf(columns, group.options.size)
        // Options fill rows of up to columns, offset from 0.5 by the first row's count. With width
        // 0.25 there are 3 columns, so three options sit at 0.25, 0.5 and 0.75.
        centerX = 0.5f + (index % columns - (count - 1) / 2f) * width
        centerY = 0.55f + (index / columns) * height
        super.layout()
    }
}
