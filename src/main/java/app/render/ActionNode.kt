/*
 * Keeps one text node and swaps its texture when value changes. register() requests a new text
 * texture, waits until that texture has a GL id, then installs it on the last node, so the old
 * text stays visible in the meantime.
 */
package app.render

/**
 * Shows [value] as text; while [active], [action] runs on each frame to update it.
 */
class ActionNode(scene: BaseScene, renderer: GameRenderer) : Widget(scene, renderer) {
    var active = false
    var action: (() -> Any?)? = null
    @JvmField var value = 0
    var shownValue = 0
    var pendingTexture: GlTexture? = null

    init {
        addTextureNode(renderer.widgets.createText(shownValue.toString()), true)
    }

    override fun register() {
        if (active) {
            action?.invoke()
        }
        // Only one texture is pending at a time; a further change of value waits until the current
        // texture has been installed.
        if (value != shownValue && pendingTexture == null) {
            pendingTexture = renderer.widgets.createText(value.toString())
            shownValue = value
        }
        pendingTexture?.let { texture ->
            if (texture.getTextureId() != null) {
                nodes.last().texture = texture
                pendingTexture = null
            }
        }
        super.register()
    }

    override fun layout() {
        centerX = 0.1f
        centerY = 0.06f
        width = 0.15f
        height = 0.1f
        super.layout()
    }
}
