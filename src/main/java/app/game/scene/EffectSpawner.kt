/*
 * Keeps bobbing, spinning sprites for the level's bonus slots. When the level renderer reports a
 * removed slot, it turns that slot's sprite into a small particle that starts where the sprite was
 * drawn and travels to the particle system's target. setProgramIndex builds a node from level data
 * and places it. prepare first consumes lastRemovedIndex and then repositions every remaining node
 * from its blendFrom position. Placement height and spin come from the renderer's frame number, so
 * each prepare call moves the animation forward.
 */
package app.game.scene

import app.render.AmbientLightShaderProgram
import app.render.Keyframe
import app.render.ModelBatchRenderer
import app.render.SceneNode
import app.render.ShaderProgram2

class EffectSpawner(
    val host: SpriteHolder
) : ModelBatchRenderer(host.parent) {

    /**
     * The as cast throws if the scene's ambient light program is of another type.
     */
    override fun currentProgram(): ShaderProgram2? {
        return host.parent.sceneShaders().ambientLightProgram as AmbientLightShaderProgram
    }

    override fun prepare() {
        val levelRenderer = host.parent
        val removedIdx = levelRenderer.lastRemovedIndex
        if (removedIdx != null) {
            // Cleared first so the removal is handled once, even when there is no bonus layer or no
            // node.
            levelRenderer.lastRemovedIndex = null
            val bonusLayer = levelRenderer.bonusLayer
            if (bonusLayer != null) {
                val spawner = bonusLayer.spawner
                // The removed node is looked up in the bonus layer's spawner, which need not be
                // this instance. A missing spawner, node map or entry skips the rest.
                val node = spawner?.nodes?.get(removedIdx)
                if (node != null) {
                    bonusLayer.spawner?.let { bonusSpawner ->
                        bonusSpawner.nodes?.remove(removedIdx)
                    }

                    // A node without a position is dropped and no particle is made.
                    node.blendFrom?.let { lastPos ->
                        val depthSpawner = bonusLayer.spawner
                        if (depthSpawner != null) {
                            // This is the bob height at the current frame, so the particle starts
                            // at about the height where the sprite was last shown.
                            val height = depthSpawner.bobbingHeight(lastPos)
                            val particleParams = levelRenderer.particleSystem
                            if (particleParams != null) {
                                val px = lastPos.x()
                                val py = lastPos.y()
                                val pz = height
                                val baseColor = node.color
                                val sx = px
                                val sy = py
                                val sz = pz
                                val particleModels = particleParams.particleModels
                                val emitter = particleParams.emitter
                                // Picks a model index in 0 until size. An empty particleModels
                                // list makes nextInt throw.
                                val modelIndex = emitter.random.nextInt(particleModels.size)
                                val modelChoice = particleModels[modelIndex]
                                val scaleX = 0.2f
                                val scaleY = 0.2f
                                val scaleZ = 0.2f
                                val rotZ = 0f
                                val kfStart = Keyframe(sx, sy, sz)
                                // The particle blends from the sprite's spot at progress 0 toward
                                // the system's target position. It keeps the sprite's color, drawn
                                // at a fifteenth of the sprite's scale (0.2 against 3).
                                val kfEnd = Keyframe(particleParams.targetPosition)

                                val particle = SceneNode(modelChoice, emitter.texture, FloatArray(16))
                                particle.progress = 0f
                                particle.blendFrom = kfStart
                                particle.blendTo = kfEnd
                                particle.color = baseColor
                                particle.setTransform(sx, sy, sz, scaleX, scaleY, scaleZ, rotZ)

                                particleParams.highlights.add(particle)
                            }
                        }
                    }
                }
            }
        }

        // Runs on every prepare, so the bobbing and spin advance with frameNumber.
        val size = nodes.size()
        for (i in 0 until size) {
            // The !! assumes the map never holds null values.
            val node = nodes.valueAt(i)!!
            placeSprite(node)
        }
    }

    fun placeSprite(node: SceneNode) {
        node.blendFrom?.let { position ->
            val renderer = host.parent
            val offset = bobbingHeight(position)
            // Rotation is frameNumber % 360 plus 17 per unit of y, so sprites at different y spin
            // out of step. Frame 370 at y = 2 gives 10 + 34 = 44.
            node.setTransform(position.x(), position.y(), offset, 3f, 3f, 3f, renderer.frameNumber % 360 + position.y() * 17)
        }
    }

    // Bobs 0.3 units around a point 3 above the given one, one cycle every 100 frames
    fun bobbingHeight(position: Keyframe): Float {
        val base = position.z() + 3f
        val renderer = host.parent
        // phase runs from 0 up to just under 2, so the sine covers one full cycle. Frame 25 gives
        // z+3.3 and frame 75 gives z+2.7.
        val phase = (renderer.frameNumber % 100) / 50.0f
        return base + ((Math.sin(phase * Math.PI).toFloat()) * 0.3f)
    }

    /**
     * A node is made for slot index only if the level has both a position and color data for it. Color
     * data needs at least 8 entries, and entries 4..7 become the color.
     */
    override fun setProgramIndex(index: Int) {
        val renderer = host.parent
        val pos = (renderer.currentLevel as GameCore).bonuses.get(index)
        if (pos != null) {
            val bonus = (renderer.currentLevel as GameCore).bonuses.get(index)
            if (bonus != null) {
                val palette = (renderer.currentLevel as GameCore).lightData.get(index)
                if (palette != null) {
                    val node = SceneNode(host.model, host.texture, FloatArray(16))
                    // put replaces any node already at this index.
                    nodes.put(index, node)
                    node.color = palette.copyOfRange(4, 8)
                    // blendFrom holds the bonus position. It is the base for placement and, on
                    // removal, the particle's start.
                    node.blendFrom = bonus
                    placeSprite(node)
                }
            }
        }
    }
}
