/*
 * Adjusts a quality level from the measured frame rate. update, called once per frame, averages
 * frame times into measuredFps and eases qualityScale toward how close fps is to
 * surface.targetFps. It then raises or lowers qualityLevel by one after a run of steady frames.
 */
package app.render

import velravan.alexey.cinderella3.GameApplicationSDK16
import java.util.LinkedList

class QualityController(val app: GameApplicationSDK16) {

	var qualityLevel = 0
	var qualityScale = 0.1F

	val frameTimes = LinkedList<Long>()
	val sampleCount = 50
	var measuredFps = -1

	var stableFrames = 0

	val maxQuality = 3
	val tolerance = 0.05F
	val triggered: BooleanArray = BooleanArray(maxQuality)

	fun update(renderer: GameRenderer, surface: SurfaceRenderer) {
		frameTimes.apply {
			synchronized(this) {
				add(System.nanoTime())
				if (size > sampleCount) {
					removeFirst()
					// 51 timestamps trimmed to 50 span 49 intervals, so at 16,666,666 ns each the
					// result is 60 fps. Clearing the list means each measurement starts from fresh
					// samples.
					val elapsed = Math.abs((first - last) / (size - 1)).toInt()
					val fps = 1_000_000_000 / if (elapsed <= 0) 1 else elapsed
					clear()
					if (fps > 0) measuredFps = fps
				}
			}
		}
		if (measuredFps >= 0) {
			// Maps fps from 70% of surface.targetFps up to surface.targetFps onto 0..1. With targetFps 60 and fps 51,
			// this gives 0.5.
			val optimalFps = (0.7 * surface.targetFps).toInt()
			val target = Math.max(
					0f, Math.min(
						1f, (measuredFps - optimalFps) * 1f / (surface.targetFps - optimalFps)
					)
				)
			// Moves 0.5% of the gap per call, so changes in fps shift quality slowly.
			qualityScale += (target - qualityScale) * 0.005F
		}

		val inMenu = renderer.screen?.currentScreen == renderer.screen?.menu

		// The negative count delays any change for about 200 extra frames after leaving the menu.
		if (inMenu) stableFrames = -200
		else {

			var maxShaderQuality = maxQuality - 1

			// With qualityScale 0.5, triggerMax is int(0.45*3) = 1 and triggerMin is int(0.55*3) =
			// 1, so level 1 holds.
			val triggerMax = ((qualityScale - tolerance) * maxQuality).toInt()
			if (maxShaderQuality > triggerMax) maxShaderQuality = triggerMax

			var triggerMin = ((qualityScale + tolerance) * maxQuality).toInt()
			if (triggerMin <= 0) triggerMin = 0

			if (maxShaderQuality > qualityLevel) {
				if (stableFrames++ > 90) {
					// A level can be raised from only once. Because stableFrames++ > 90 tests the
					// old value, a raise needs 92 calls counted from 0.
					if (!triggered[qualityLevel]) {
						triggered[qualityLevel] = true
						qualityLevel++
						stableFrames = 0
						app.logger.logTagged("quality", "quality change  quality=" + qualityScale + " trigger =" + qualityLevel)
					}
				}
			} else if (triggerMin >= qualityLevel) {
				stableFrames = 0
			} else {
				if (stableFrames++ > 90) {
					qualityLevel--
					stableFrames = 0
					app.logger.logTagged("quality", "quality change  quality=" + qualityScale + " trigger =" + qualityLevel)
				}
			}

		}
	}

}
