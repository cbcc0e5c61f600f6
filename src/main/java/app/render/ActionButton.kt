package app.render

import kotlinx.coroutines.launch
import velravan.alexey.cinderella3.R

/**
 * variant picks the role: 0 is the panel that starts the rating load, 1 toggles host.targetScale, 2 is
 * the email label, and any other value frames boardPanel. Textures: 1 and 2 get text, 3 the frame
 * resource, 0 and the rest ramka0.
 */
class ActionButton(val host: RateLayout, val variant: Int): Widget(host.context, host.context.engine.renderer) {

    init {
        when (variant) {
            1 -> {
                // Only variant 1 calls initBase, so only it gets a background node and joins the
                // scene's buttons and sceneItems.
                initBase()
                addTextureNode(host.context.engine.renderer.widgets.createText(host.context.engine.renderer.app.getString(R.string.capture)),true)
                (nodes.first() as SpriteNode).scale = 0.9f
            }
            2 -> {
                addTextureNode(host.context.engine.renderer.widgets.createText(host.context.engine.renderer.app.getString(R.string.write_email)),true)
                (nodes.first() as SpriteNode).color = floatArrayOf(1f, 1f, 0f, 1f)
            }
            3 -> {
                addTexture(host.context.engine.renderer.widgets.createTexture(R.drawable.frame))
            }
            else -> {
                addTexture(host.context.engine.titleTexture)
            }
        }
    }

    override fun onPress() {
        when (variant) {
            1 -> {
                // Flips targetScale between 0 and 1 when it starts in that range.
                host.targetScale=(host.targetScale+1) %2
                host.hintPanel.active=false
                host.loginField.editing=true
            }
            else -> {

            }
        }
    }

    override fun register() {
        when (variant) {
            0 -> {
                // start a new load only when no previous one is still running
                if ((host.loadJob==null)||(host.loadJob!!.isCompleted)){
                    val scene=host.context
                    host.loadJob=scene.engine.app.uiScope.launch { host.loadRating(scene) }
                }
                super.register()
            }
            else -> {
                super.register()
            }
        }
    }

    override fun layout() {
        val rateLayout=host
        when (variant) {
            0 -> {
                // Landscape uses half the screen width and portrait the full width. Height and
                // vertical position are the same in both.
                if (rateLayout.context.engine.renderer.widthRatio>1f){
                    width=0.5f
                    height=0.5f
                    centerX=0.5f
                    // Centre is 0.425*scale + 0.75. At scale 0 the half-height box spans y
                    // 0.5..1, flush with the bottom edge. Larger scales push it below the screen.
                    centerY=0.5f*0.85f*rateLayout.scale +(1-0.5f /2)
                }else{
                    width=1f
                    height=0.5f
                    centerX=0.5f
                    centerY=0.5f*0.85f*rateLayout.scale +(1-0.5f /2)
                }
            }
            1 -> {
                val panel=host.boardPanel
                width=panel.width*0.6f
                height=panel.height*0.12f
                centerX=panel.centerX
                // Sits 0.43 of boardPanel's height below its centre. With height 0.12 it spans
                // 0.37..0.49, just inside boardPanel's lower half.
                centerY=panel.centerY-panel.height*0.43f
            }
            2 -> {
                val panel=host.boardPanel
                width=panel.width*0.3f
                height=panel.height*0.12f
                // Takes the left part of the row at -0.3h, from -0.35 to -0.05 of the width.
                // TextInputField fills the right part of the same row.
                centerX=panel.centerX-panel.width*0.2f
                centerY=panel.centerY-panel.height*0.3f
            }
            else -> {
                val panel=rateLayout.boardPanel
                centerX=panel.centerX
                centerY=panel.centerY+panel.height*0.1f
                width=panel.width*0.95f
                height=panel.height*0.7f
            }
        }
        super.layout()
    }
}
