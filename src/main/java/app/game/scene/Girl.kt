package app.game.scene

import app.render.Keyframe

/**
 * The walker: she starts on the level's top cell and moves along +x (facingRight) or +y.
 */
class Girl(val level: GameCore) {
    var pathIndex = level.pathLength - 1
    val position = Keyframe(level.path[pathIndex]!!)
    var facingRight = level.path[pathIndex - 1]!!.y() == level.path[pathIndex]!!.y()
    val speed = 4f
    var speedFactor = 1f
    var fallSpeed = 0.05f
    var splashed = false

    fun x(): Float = position.values[0]

    fun y(): Float = position.values[1]

    fun z(): Float = position.values[2]

    fun height(): Float = z()

    fun pathPosition(): Float = z()
}
