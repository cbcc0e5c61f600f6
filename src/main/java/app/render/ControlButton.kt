/*
 * A toggle in a control panel that shows the panel's header texture when its type equals the
 * selected control mode, falling back to the app's default mode, and the icon texture otherwise;
 * it stacks by its position in the panel.
 */
package app.render

class ControlButton(val panel: ControlPanel, val controlType: ControlMode) : Widget(panel.screen, panel.screen.engine.renderer) {

    init {
        addTextureNode(panel.iconTexture, true)
    }


    override fun layout() {
        val currentMode = panel.screen.engine.app.selectedControlMode ?: panel.screen.engine.app.controlMode

        if (controlType == currentMode) {
            (nodes[0] as SpriteNode).texture = panel.screen.header
        } else {
            (nodes[0] as SpriteNode).texture = panel.iconTexture
        }

        width = panel.screen.frame.width * 0.15f
        centerX = 0.5f
        height = (panel.height) / panel.toggles.size.toFloat()
        centerY = height * panel.options.indexOf(this) + (height / 2 + (panel.centerY - panel.height / 2))
        super.layout()
    }

}
