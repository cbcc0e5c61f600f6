package app.game.scene

import app.render.GlTexture
import app.render.Model3D

/**
 * The bonus layer of a level scene: the bonus model and texture and the spawner that places them.
 */
class SpriteHolder(val parent: LevelRenderer, val model: Model3D, val texture: GlTexture) {
    var spawner: EffectSpawner? = null
}
