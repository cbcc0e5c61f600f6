package app.render

/**
 * A tinted icon drawn on an OptionGroup while it is open; position is its centre in screen units.
 */
class IconHighlight(
    val group: OptionGroup,
    texture: GlTexture,
    color: FloatArray,
    val position: FloatArray
) : Widget(group.screen, group.screen.engine.renderer) {

    init {
        addTextureNode(texture, true)
        nodes[0].color = color
    }

    override fun register() {
        if (group.isOpen()) super.register()
    }

    override fun layout() {
        centerX = position[0]
        centerY = position[1]
        width = group.scale * 0.3f
        height = width * renderer.width / renderer.height
        super.layout()
    }
}
