package app.game.scene

import app.render.GlTexture
import app.render.Keyframe
import app.render.Model3D
import app.render.NodeShader
import app.render.SceneNode
import app.render.ShaderSourceFactory
import java.util.Random

/**
 * Particles of collected bonuses: each flies from its bonus toward targetPosition, moved by
 * updateFunction and faded by opacityFunction, drawn with the emitter's program and texture.
 */
class EmitterSettings(
    val emitter: Emitter,
    val particleModels: List<Model3D>,
    val opacityFunction: ShaderSourceFactory,
    val updateFunction: ShaderSourceFactory,
    val targetPosition: Keyframe
) {
    val highlights = ArrayList<SceneNode>()

    class Emitter(val texture: GlTexture, val program: NodeShader, val random: Random)
}
