/*
 * Throttles a texture's render task. Once a jittered delay that depends on quality has passed, it
 * rebuilds the avatar layers, orbits the eye if the view is clean, and runs the wrapped task;
 * otherwise it returns false.
 */
package ru.elvetec.girl_princess2

import app.render.GameSurface
import app.render.ViewState
import kotlin.jvm.internal.Ref
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

class TextureRefreshTask(
    private val owner: GirlIcons,
    private val lastUpdate: Ref.LongRef,
    private val variation: AvatarLayers,
    private val viewControl: ViewState,
private val previousCallback: () -> Any?,
) : () -> Any {

    override operator fun invoke(): Any {
        // The delay is 300 ms minus 300 * qualityScale, capped at 300, so a qualityScale of 0.5
        // gives 150 ms; up to 29 ms of random jitter is then subtracted.
        val ms: Int = minOf(
            300,
            300 - (300 * ((owner.renderer as GameSurface).quality.qualityScale)).toInt()
        )
        val delayMs: Int = ms - Random.nextInt(30)
        if (System.nanoTime() > lastUpdate.element + delayMs * 1000000) {
            variation.rebuild()

            if (!viewControl.dirty) {
                // orbit the eye around the vertical axis, keeping its horizontal distance
                val angle = (System.currentTimeMillis() % 10000) / 2500f * Math.PI.toFloat() / 2
                viewControl.lookAt.eye.let { eye ->
                    val length = Math.hypot(eye.values[0].toDouble(), eye.values[1].toDouble()).toFloat()
                    eye.values[0] = sin(angle.toDouble()).toFloat() * length
                    eye.owner.dirty = true
                    eye.owner.owner.dirty = true
                    eye.values[1] = cos(angle.toDouble()).toFloat() * length
                    eye.owner.dirty = true
                    eye.owner.owner.dirty = true
                }
            }
            val result = previousCallback() as Boolean
            // Only a true result resets the timer, so a false result is retried on the next call;
            // a non-Boolean result throws on the cast.
            if (result) lastUpdate.element = System.nanoTime()
            return result
        } else return false
    }
}
