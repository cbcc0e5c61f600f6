/*
 * Runs app-side deferred work picked by opcode: showing an interstitial from the first ready
 * network, playing the next music track and toasting that a feature is unavailable. It also
 * launches startup work, runs a framebuffer's pending task, and saves then releases a thumbnail
 * bitmap. Other opcodes do nothing.
 */
package app.dispatch

import app.render.AdManager
import app.render.AppHolder
import app.render.FramebufferNode
import app.render.Log2
import app.render.MusicVolume
import app.render.StartupCoroutine
import app.render.ThumbnailNode

import android.graphics.Bitmap
import android.widget.Toast

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.launch

import ru.elvetec.gamelib.MainActivity

class CallbackRunnable(
	val target: Any?,
	val opcode: Int
) : Runnable {

	override fun run() {
		when (opcode) {
			22 -> {
				val controller = target as AdManager
				val order = controller.priorities
				val game = controller.app
				try {
					// Networks are tried in priority order and only the first ready one shows; if
					// none is ready, lastAdTime is left unchanged.
					for (index in 0 until order.size) {
						val network = controller.ads.get(order.get(index))
						if (network != null && network.isReady()) {
							// The unit shows its ad only when the ad reports available.
							network.showInterstitial()
							game.logger
							Log2.warn("AD_Control", "WORTIS")
							// The last show time is set whenever a fullscreen ad was found.
							controller.lastAdTime = System.currentTimeMillis()
							return
						}
					}
					return
				} catch (e: Exception) {
					Log2.report(game.logger, e)
				} catch (e: Error) {
					Log2.report(game.logger, e)
				}
			}
			23 -> (target as MusicVolume).app.playNextTrack()
			24 -> Toast.makeText(target as MainActivity, "Sorry. Unavailable... :(", Toast.LENGTH_LONG).show()
			25 -> {
				val task = target as AppHolder
				task.app.backgroundScope.launch {
					StartupCoroutine(task).run()
				}
			}
			26 -> (target as FramebufferNode).pendingTask.invoke()
			27 -> {
				val thumbnail = target as ThumbnailNode
				// A dirty thumbnail skips the write, but its bitmap is still recycled and cleared.
				if (!thumbnail.dirty) {
					val filePath = thumbnail.gameRenderer.app.filesDir.toString() + "/" + thumbnail.pngPath
					FileOutputStream(File(filePath)).use { out ->
						thumbnail.bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
					}
				}
				thumbnail.bitmap?.recycle()
				thumbnail.bitmap = null
			}
		}
	}
}
