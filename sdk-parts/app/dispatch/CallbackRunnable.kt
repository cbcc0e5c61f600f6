/*
 * Adapts many static handlers to Runnable: each instance holds one target and an opcode, and run()
 * casts the target to the type its opcode expects before acting on it. A mismatch between opcode
 * and target type fails with a ClassCastException only when run() executes. Opcodes 0 to 21, 28
 * and every other value forward the target to a library method. Opcodes 22 to 27 do app-side work
 * inline: showing a fullscreen ad, refreshing a screen, toasting, launching a load job, closing a
 * dialog and saving a snapshot.
 */
package app.dispatch

import app.render.AdController
import app.render.AdNetwork
import app.render.ExitDialog
import app.render.LoadJob
import app.render.LoadTask
import app.render.Logger2
import app.render.RefreshTask
import app.render.SnapshotScreen

import android.graphics.Bitmap
import android.net.Network
import android.webkit.WebView
import android.widget.Toast

import com.inmobi.media.A0_2
import com.inmobi.media.C1_2
import com.inmobi.media.E1_2
import com.inmobi.media.I2
import com.inmobi.media.P4
import com.inmobi.media.Q3_2
import com.inmobi.media.W1_2
import com.inmobi.media.Z2
import com.inmobi.media.a1_2
import com.inmobi.media.a7
import com.inmobi.media.aa
import com.inmobi.media.cb
import com.inmobi.media.dd
import com.inmobi.media.m3
import com.inmobi.media.n2_2
import com.inmobi.media.r1_2
import com.inmobi.media.v1_2
import com.inmobi.media.w4_2
import com.inmobi.media.xd
import com.inmobi.media.yd
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.inmobi.unifiedId.InMobiUnifiedIdService
import com.inmobi.unifiedId.InMobiUserDataModel

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

import networks.WortiseNetwork

import org.json.JSONObject

import ru.elvetec.gamelib.MainActivity

class CallbackRunnable(
	val target: Any?,
	val opcode: Int
) : Runnable {

	override fun run() {
		// Any opcode not listed, negatives included, reaches the last branch.
		when (opcode) {
			0 -> C1_2.a(target as C1_2)
			1 -> E1_2.a(target as E1_2)
			2 -> com.inmobi.media.F_2.a(target as com.inmobi.media.I_2)
			3 -> I2.a(target as ArrayList<*>)
			4 -> P4.a(target as Q3_2)
			5 -> W1_2.a(target as W1_2)
			6 -> Z2.a(target as Z2)
			7 -> a1_2.a(target as a1_2)
			8 -> a7.a(target as a7)
			9 -> aa.b(target as JSONObject)
			10 -> com.inmobi.media.b_2.b(target as com.inmobi.media.b_2)
			11 -> com.inmobi.media.c0_2.a(target as com.inmobi.media.c0_2)
			12 -> cb.a(target as cb)
			13 -> dd.a(target as dd)
			14 -> m3.b(target as Network)
			15 -> n2_2.a(target as WebView)
			16 -> r1_2.b(target as String)
			17 -> r1_2.b(target as com.inmobi.media.k_2)
			18 -> v1_2.a(target as v1_2)
			19 -> w4_2.a(target as w4_2)
			20 -> xd.a(target as yd)
			21 -> com.inmobi.media.z0_2.a(target as A0_2)
			22 -> {
				val controller = target as AdController
				val order = controller.order
				val game = controller.app
				try {
					val size = order.size
					var shown = false
					// Networks are scanned in the controller's order. The first one that has a
					// fullscreen ad object ends the scan whether or not that ad is available, so
					// later networks are never tried.
					for (index in 0 until size) {
						val network = controller.networks.get(order.get(index)) as AdNetwork?
						if (network != null && (network as WortiseNetwork).fullscreenAd != null) {
							val zenvovel = network as WortiseNetwork
							val ad = zenvovel.fullscreenAd
							if (ad != null && ad.isAvailable()) {
								val activity = zenvovel.host.app.activity
								if (activity != null) {
									val current = zenvovel.fullscreenAd
									current?.showAd(activity)
								}
								shown = true
							}
							game.logger()
							Logger2.warn("AD_Control", "WORTIS")
							// The show time is stamped even when nothing was shown; in that case
							// the screen's ad timer also gets a freshly computed next show time.
							controller.lastShowTime = System.currentTimeMillis()
							if (!shown) {
								val timer = game.screenInfo().adTimer()
								timer.nextShowTime = timer.computeNextShowTime()
							}
							return
						}
					}
					return
				} catch (e: Exception) {
					Logger2.report(game.logger(), e)
				} catch (e: Error) {
					Logger2.report(game.logger(), e)
				}
			}
			23 -> (target as RefreshTask).screen.refresh()
			24 -> Toast.makeText(target as MainActivity, "Sorry. Unavailable... :(", Toast.LENGTH_LONG).show()
			25 -> {
				val task = target as LoadTask
				coroutines.Launcher.launch(
					task.owner.scope,
					null,
					LoadJob(task, null),
					3
				)
			}
			26 -> (target as ExitDialog).onClose.invoke()
			27 -> {
				val thumbnail = target as SnapshotScreen
				// With skipSave set the write is skipped, yet the bitmap below is still recycled
				// and cleared.
				if (!thumbnail.skipSave) {
					val filePath = thumbnail.host.context.filesDir.toString() + "/" + thumbnail.fileName
					// use closes the stream even if compress throws; quality 100 has no effect on
					// lossless PNG.
					FileOutputStream(File(filePath)).use { out ->
						thumbnail.snapshot?.compress(Bitmap.CompressFormat.PNG, 100, out)
					}
				}
				thumbnail.snapshot?.recycle()
				thumbnail.snapshot = null
			}
			28 -> InMobiUnifiedIdService.a(target as InMobiUserDataModel)
			else -> InMobiUnifiedIdService.b(target as InMobiUnifiedIdInterface)
		}
	}
}
