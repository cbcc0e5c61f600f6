/*
 * Shows a half-transparent sprite at a fixed spot on screen, sized by the surface scale and tinted
 * by the girl's facing each time it registers. It never takes taps, and it registers only while a
 * buttons control mode is in use.
 */
package app.game.scene

import app.render.ControlMode
import app.render.GameRenderer
import app.render.GlTexture
import app.render.SpriteNode
import app.render.Widget

class GirlControl(
    val parentScene: PlayState,
    renderer: GameRenderer,
    texture: GlTexture,
) : Widget(parentScene, renderer) {

    val ownerScene: PlayState = parentScene

    init {
        addTextureNode(texture, true)
        (nodes.firstOrNull() as SpriteNode).color[3] = 0.5f
    }

    override fun layout() {
        centerX = 0.75f
        centerY = 0.8f

        // A missing surface reads as scale 0, which takes the 0.35 by 1.0 branch.
        val scaleX = renderer.surface?.getScaleX() ?: 0.0f
        if (scaleX > 1.0f) {
            width  = 0.35f
            height = 0.35f
        } else {
            width  = 0.35f
            height = 1.0f
        }

        ownerScene.engine.renderer.widthRatio
        super.layout()
    }

    override fun hitTest(x: Float, y: Float): Boolean = false

    override fun onPress() {
    }

    /**
     * The selected mode wins over the default one; in any other mode super.register is skipped.
     */
    override fun register() {
        val application = parentScene.engine.app
        val mode = application.selectedControlMode ?: application.controlMode

        if (mode == ControlMode.buttons || mode == ControlMode.buttonsAndSwipes) {
            val girl = application.game.girl
            // Green when facing left (red and blue off), white otherwise
            if (!girl.facingRight) {
                nodes[0].color[2] = 0.0f
                nodes[0].color[0] = nodes[0].color[2]
            } else {
                nodes[0].color[2] = 1.0f
                nodes[0].color[0] = nodes[0].color[2]
            }
            super.register()
        }
    }
}
