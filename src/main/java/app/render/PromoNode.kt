package app.render

import velravan.alexey.cinderella3.R

/**
 * An item of the exit screen. Kind 3 goes back to the menu and kind 5 closes the app; the other
 * kinds show nothing.
 */
class PromoNode(val owner: BackPressController, val kind: Int) : Widget(owner, owner.engine.renderer) {

    init {
        if (kind == 3 || kind == 5) {
            initBase()
            addTextureNode(renderer.widgets.createTexture(if (kind == 3) R.drawable.ic_back else R.drawable.ic_next), true)
            hint = CallbackAdapter(1, this, nodes[0].color)
        }
    }

    override fun onPress() {
        when (kind) {
            3 -> owner.engine.previousScreen = owner.engine.menu
            5 -> owner.engine.app.activity?.finish()
        }
    }

    override fun layout() {
        width = 0.2f
        height = 0.2f
        centerX = if (kind == 3) 0.3f else 0.7f
        centerY = 0.5f
        super.layout()
    }
}
