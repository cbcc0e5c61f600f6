/*
 * Holds a mutable three-float vector. normalize, add and subtract change values in place and
 * return the same object, so calls chain and every holder of that object sees the change.
 */
package app.render

import kotlin.math.sqrt

/**
 * A point or direction with three components, kept in [values].
 */
open class Keyframe(x: Float, y: Float, z: Float) {
    @JvmField
    val values = floatArrayOf(x, y, z)

    constructor(other: Keyframe) : this(other.values[0], other.values[1], other.values[2])

    open fun x(): Float = values[0]

    open fun y(): Float = values[1]

    open fun z(): Float = values[2]

    fun length(): Float = sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2])

    fun normalize(): Keyframe {
        val length = length()
        // A zero vector is left as it is rather than divided by zero.
        if (length != 0f) {
            for (i in 0..2) values[i] /= length
        }
        return this
    }

    fun add(other: Keyframe): Keyframe {
        for (i in 0..2) values[i] += other.values[i]
        return this
    }

    fun subtract(other: Keyframe): Keyframe {
        for (i in 0..2) values[i] -= other.values[i]
        return this
    }
}
