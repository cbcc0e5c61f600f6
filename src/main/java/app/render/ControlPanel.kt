/*
 * Lays out a settings panel of toggle and option buttons whose height grows with the toggle count,
 * and turns a tap on any of them into the selected control mode. hitTest returns the panel's own
 * base result, not whether a button was hit.
 */
package app.render

import velravan.alexey.cinderella3.R

class ControlPanel(owner: SettingsScreen) : Panel(owner, owner.engine.renderer, owner.engine.renderer.widgets.createTexture(2131099811)) {
    val settingsScreen = owner
    val layout = OverlayWidget(this)
    @JvmField val toggles = ArrayList<TextControlButton>()
    @JvmField val options = ArrayList<ControlButton>()
    val iconTexture = owner.engine.renderer.widgets.createTexture(R.drawable.icons)

    override fun onPress() {
    }

    override fun register() {
    }

    override fun layout() {
        // Set before super.layout so the base layout uses it, e.g. 4 toggles give 0.4.
        sizeRatio = toggles.size * 0.1f
        super.layout()
        layout.layout()
        for(button in toggles)
            button.layout()
        for(button in options)
            button.layout()
    }

    /**
     * Every button hit here sets the app's control mode from its controlType, writes that mode's
     * name to preferences with "controlType" and re-runs layout. If several buttons overlap, each
     * one acts in turn and the last one checked wins.
     */
    override fun hitTest(xRatio:Float, yRatio:Float): Boolean {
        val result = super.hitTest(xRatio, yRatio)
        for(button in toggles){
            val mode = button.controlType
            if(button.hitTest(xRatio, yRatio)) {
                val scene = settingsScreen.engine
                scene.app.selectedControlMode = mode
                scene.renderer.app.preferences.writeValue(mode.name, "controlType")
                layout()
            }
        }
        for(button in options) {
            val mode = button.controlType
            if (button.hitTest(xRatio, yRatio)) {
                val scene = settingsScreen.engine
                scene.app.selectedControlMode = mode
                scene.renderer.app.preferences.writeValue(mode.name, "controlType")
                layout()
            }
        }
        return result
    }
}
