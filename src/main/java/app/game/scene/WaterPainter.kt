package app.game.scene

import app.render.GlTexture
import app.render.SceneNode
import velravan.alexey.cinderella3.R

/**
 * The water of a level scene: one plane node, drawn as the splash and ground quads, textured by
 * level number.
 */
class WaterPainter(val owner: LevelRenderer) {
    val textures: Array<GlTexture> = arrayOf(owner.renderer.widgets.createTexture(R.drawable.water))
    val node = SceneNode(owner.renderer.plane, null, FloatArray(16))
}
