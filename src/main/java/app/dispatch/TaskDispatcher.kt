/*
 * Runs two deferred actions by opcode: 2 sizes and loads the promoted app's image into PromoState,
 * 3 shows a short toast; any other opcode does nothing.
 */
package app.dispatch

import app.render.AdManager
import app.render.Log2
import app.render.PromoState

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
				val promo = target as PromoState
				val locator = (argument as AdManager).app

				if (promo.appToPromote != null) {
					val metrics = locator.resources.displayMetrics
					// The size starts at two thirds of the shorter display side in pixels, capped
					// at 512, or 512 when that side is below 128; 720x1280 gives 480.
					val rawShorter = Math.min(metrics.widthPixels, metrics.heightPixels)
					if (rawShorter >= 128) {
						promo.imageSize = Math.min(rawShorter * 2 / 3, 512)
					} else {
						promo.imageSize = 512
					}
					// Rounding down to a power of two turns 480 into 256, while 512 stays 512.
					var imageSize = 1
					for (power in 3..9) { // round down to a power of 2
						if (promo.imageSize < Math.round(2.0.pow(power.toDouble())).toInt()) break
						imageSize = Math.round(2.0.pow(power.toDouble())).toInt()
					}
					promo.imageSize = imageSize

					locator.logger
					Log2.logTagged("AD_Control", "start read appToPromouteFile ${promo.appToPromote}" + "  adImageSize=${promo.imageSize}")

					promo.image?.let { oldBitmap ->
						val filesAccessor = locator.bitmapCache
						val fName = promo.appToPromote as String + ".jpg"
						promo.image = filesAccessor.loadScaledBitmap(promo.imageSize, promo.imageSize, fName)
						// Recycling after the field is replaced keeps it from pointing at a freed
						// bitmap.
						oldBitmap.recycle()
					} ?: run {
						val filesAccessor = locator.bitmapCache
						val fName = promo.appToPromote as String + ".jpg"
						promo.image = filesAccessor.loadScaledBitmap(promo.imageSize, promo.imageSize, fName)
					}

					// A failed load leaves loadedApp as it was.
					if (promo.image != null) {
						promo.loadedApp = promo.appToPromote as String
					}
				} else {
					locator.logger
					Log2.logTagged("AD_Control", "no app to promoute :(")
				}
			}
			3 -> {
				val gameActivity = target as MainActivity
				val toastText = argument as String
				Toast.makeText(gameActivity, toastText, Toast.LENGTH_SHORT).show()
			}
		}
	}
}
