package ru.elvetec.girl_princess2

import app.render.AttributeKey
import app.render.GlTexture
import app.render.Model3D
import app.render.SceneNode
import app.render.ShaderProgram2

/**
 * One dress or decor layer: the parts that AvatarLayers copies onto the girl, each a model with
 * its texture, program and colour.
 */
class SpriteLayer {
    val nodes = ArrayList<SceneNode>()

    fun configure(model: Model3D, texture: GlTexture, program: ShaderProgram2, color: FloatArray) {
        val node = SceneNode(model, texture, FloatArray(16))
        node.setAttribute(AttributeKey.Program, program)
        node.color = color
        nodes.add(node)
    }
}
