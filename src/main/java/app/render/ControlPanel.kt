package app.render

import velravan.alexey.cinderella3.R

class ControlPanel(owner: SettingsScreen) : MenuItem(owner, owner.scene.renderer, owner.scene.renderer.widgets.getTexture(2131099811)) {
    val settingsScreen = owner
    val layout = ControlLayout(this)
    val toggles = ArrayList<TextControlButton>()
    val options = ArrayList<ContinuousControlButton>()
    val iconTexture = owner.scene.renderer.widgets.getTexture(R.drawable.icons)

    override fun onPress() {
    }

    override fun register() {
    }

    override fun updateLayout() {
        // Set before super.updateLayout so the base layout uses it, e.g. 4 toggles give 0.4.
        scale = toggles.size * 0.1f
        super.updateLayout()
        layout.updateLayout()
        for(b in toggles)
            b.updateLayout()
        for(b in options)
            b.updateLayout()
    }

    /**
     * Every hit button in either list stores its controlType, persists it and relayouts; the
     * result is the panel's own hit test, not the buttons'.
     */
    override fun hitTest(xRatio:Float, yRatio:Float): Boolean {
        val result = super.hitTest(xRatio, yRatio)
        for(b in toggles){
            val i = b.controlType
            if(b.hitTest(xRatio, yRatio)) {
                val scene = settingsScreen.scene
                scene.gameSettings.controlType = i
                scene.renderer.app.preferences.putString(i.name, "controlType")
                updateLayout()
            }
        }
        for(b in options) {
            val i = b.controlType
            if (b.hitTest(xRatio, yRatio)) {
                val scene = settingsScreen.scene
                scene.gameSettings.controlType = i
                scene.renderer.app.preferences.putString(i.name, "controlType")
                updateLayout()
            }
        }
        return result
    }
}
