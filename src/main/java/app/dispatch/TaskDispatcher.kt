package app.dispatch

import app.render.AdManager
import app.render.Log2
import app.render.PromoState

import android.graphics.Bitmap
import android.widget.Toast

import kotlin.math.pow

import ru.elvetec.gamelib.MainActivity

/**
 * Runs one of several deferred actions, picked by opcode.
 */
class TaskDispatcher(
	val opcode: Int,
	val target: Any?,
	val argument: Any?
) : Runnable {

	override fun run() {
		when (opcode) {
			2 -> {
				val eUnit = target as PromoState
				val locator = (argument as AdManager).app

				if (eUnit.appToPromote as String? != null) {
					val configFlags = locator.resources.displayMetrics
					// The image side is two thirds of the shorter screen side, capped at 512. A
					// shorter side below 128 gives 512. For example, 900 gives 600 and then 512,
					// and 300 gives 200.
					val rawShorter = Math.min(configFlags.widthPixels, configFlags.heightPixels)
					if (rawShorter >= 128) {
						eUnit.imageSize = Math.min(rawShorter * 2 / 3, 512)
					} else {
						eUnit.imageSize = 512
					}
					var imageSize = 1
					// Only powers from 8 to 512 are tried. A value below 8 would give 1, but the
					// shorter-side branch never goes below 85. For example, 200 becomes 128, and
					// 85 (from 128) becomes 64.
					for (power in 3..9) { // round down to a power of 2
						if (eUnit.imageSize < Math.round(2.0.pow(power.toDouble())).toInt()) break
						imageSize = Math.round(2.0.pow(power.toDouble())).toInt()
					}
					eUnit.imageSize = imageSize

					locator.logger
					Log2.logTagged("AD_Control", "start read appToPromouteFile ${eUnit.appToPromote}" + "  adImageSize=${eUnit.imageSize}")

					(eUnit.image as Bitmap?)?.let { oldBitmap ->
						val filesAccessor = locator.bitmapCache
						val fName = eUnit.appToPromote as String + ".jpg"
						eUnit.image = filesAccessor.loadScaledBitmap(eUnit.imageSize, eUnit.imageSize, fName)
						oldBitmap.recycle()
					} ?: run {
						val filesAccessor = locator.bitmapCache
						val fName = eUnit.appToPromote as String + ".jpg"
						eUnit.image = filesAccessor.loadScaledBitmap(eUnit.imageSize, eUnit.imageSize, fName)
					}

					// The loaded app is updated only when a bitmap came back. A failed load leaves
					// the previous name in place.
					val hasBitmap = eUnit.image as Bitmap? != null
					if (hasBitmap) {
						eUnit.loadedApp = eUnit.appToPromote as String
					}
				} else {
					locator.logger
					Log2.logTagged("AD_Control", "no app to promoute :(")
				}
			}
			3 -> {
				val gameActivity = target as MainActivity
				val toastText = argument as String
				// 0 is Toast.LENGTH_SHORT.
				Toast.makeText(gameActivity, toastText, 0).show()
			}
		}
	}
}
