/*
 * A text label for a control panel row, placed a quarter frame width right of centre and stacked
 * by its index among the panel's toggles.
 */
package app.render

class TextControlButton(val panel: ControlPanel, text: String, val controlType: ControlMode) : Widget(panel.screen, panel.screen.engine.renderer) {

    init {
        addTextureNode(panel.screen.engine.renderer.widgets.createText(text), true)
    }


    override fun layout() {
        width = panel.screen.frame.width * (3f / 10f)
        centerX = 0.5f + (1f / 4f) * panel.screen.frame.width
        height = panel.height / panel.toggles.size.toFloat()

        // For example, panel height 0.6, centerY 0.5, three toggles and index 1 give height 0.2
        // and centerY 0.2 + 0.1 + 0.2 = 0.5.
        centerY = height * panel.toggles.indexOf(this) + (height / 2 + (panel.centerY - panel.height / 2))
        super.layout()
    }

}
