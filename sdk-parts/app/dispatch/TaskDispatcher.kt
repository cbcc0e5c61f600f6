/*
 * Runs deferred callbacks: each instance pairs an opcode with a target and an argument, and run()
 * casts both to the types that opcode expects, so a mismatched triple fails with a
 * ClassCastException when run. Many branches only hand the pair to another method. Others hold
 * inline logic for promo image sizing, media source info, playback update merging, work futures
 * and player events. The secondary constructor builds opcode 26, which installs a frame listener
 * on the player and sends an analytics event. Opcode 25 sends another event and clears that
 * listener through clearPendingState.
 */
package app.dispatch

import app.render.AdController
import app.render.Logger2
import app.render.PromoState

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import android.widget.Toast

import androidx.work.impl.workers.ConstraintTrackingWorker

import com.inmobi.media.f5
import com.inmobi.media.i2_2
import com.inmobi.media.u2_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.environment.thread.IronSourceThreadManager
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError

import java.util.Arrays
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future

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

	/**
	 * Builds an opcode 26 dispatcher with the event dispatcher as target and the frame listener as
	 * argument.
	 */
	constructor(
		handler: model.EventDispatcher,
		callback: player.FrameListener,
		reuseResult: decoder.ReuseResult
	) : this(26, handler, callback)

	/**
	 * Backs opcode 25: reads the player from the dispatcher's listener and reports analytics event
	 * 1020 for the playing period, with a ResultCallback that carries the counter set. It then
	 * clears the player's frame listener.
	 */
	private fun clearPendingState() {
		val handler = target as model.EventDispatcher
		val future = argument as decoder.CounterSet
		// Entering and leaving the set's monitor at once makes this thread wait for any other
		// holder of that lock before going on.
		synchronized(future) { }
		val session = handler.listener as player.PlayerControl
		util.Platform.sdkLevel
		val service = session.player
		val video = service.analytics
		val mediaItem = video.eventTimeFor(video.periodTracker.playingPeriod as source.MediaPeriodId)
		video.sendEvent(mediaItem, 1020, ResultCallback(mediaItem, future, 21))
		service.frameListener = null
	}

	override fun run() {
		when (opcode) {
			0 -> {
				val sdkInit = target as i2_2
				val initMessage = argument as f5
				u2_2.a(sdkInit, initMessage)
			}
			1 -> {
				val listener = target as SdkInitializationListener
				val errorDescription = argument as String
				InMobiSdk.c(listener, errorDescription)
			}
			2 -> {
				val promo = target as PromoState
				val locator = (argument as AdController).app

				// Without an app to promote the branch only logs; nothing is loaded.
				if (promo.appToPromote as String? != null) {
					val metrics = locator.screenInfo()
					// Target size is two thirds of the shorter screen side, capped at 512; a side
					// under 128 gives 512. Example: 1080x1920 gives min(720, 512) = 512.
					val rawShorter = Math.min(metrics.width(), metrics.height())
					if (rawShorter >= 128) {
						promo.imageSize = Math.min(rawShorter * 2 / 3, 512)
					} else {
						promo.imageSize = 512
					}
					// Rounds down to a power of two from 8 up to 512. Example: a 640x960 screen
					// gives 426, which passes 8 through 256 and breaks at 512, leaving 256.
					var imageSize = 1
					for (power in 3..9) { // round down to a power of 2
						if (promo.imageSize < Math.round(2.0.pow(power.toDouble())).toInt()) break
						imageSize = Math.round(2.0.pow(power.toDouble())).toInt()
					}
					promo.imageSize = imageSize

					locator.logger()
					Logger2.log("AD_Control", "start read appToPromouteFile ${promo.appToPromote}" + "  adImageSize=${promo.imageSize}")

					(promo.image as Bitmap?)?.let { oldBitmap ->
						val filesAccessor = locator.imageLoader()
						val fName = com.ironsource.adapters.ironsource.a_2.i(promo.appToPromote as String, ".jpg")
						promo.image = filesAccessor.load(promo.imageSize, promo.imageSize, fName)
						// The old bitmap is recycled only after the field holds its replacement,
						// so the field never refers to a recycled bitmap.
						oldBitmap.recycle()
					} ?: run {
						val filesAccessor = locator.imageLoader()
						val fName = com.ironsource.adapters.ironsource.a_2.i(promo.appToPromote as String, ".jpg")
						promo.image = filesAccessor.load(promo.imageSize, promo.imageSize, fName)
					}

					// loadedApp moves to the promoted app only when a bitmap came back, so a
					// failed load keeps the previous value.
					val hasBitmap = promo.image as Bitmap? != null
					if (hasBitmap) {
						promo.loadedApp = promo.appToPromote as String
					}
				} else {
					locator.logger()
					Logger2.log("AD_Control", "no app to promoute :(")
				}
			}
			3 -> {
				val gameActivity = target as MainActivity
				val toastText = argument as String
				Toast.makeText(gameActivity, toastText, 0).show()
			}
			4 -> {
				val nativeAd = target as LevelPlayNativeAd
				val error = argument as IronSourceError
				LevelPlayNativeAd.e(nativeAd, error)
			}
			5 -> {
				val mSession = target as nativead.AdSession
				val listener = argument as nativead.AdListener
				nativead.AdListener.deliver(listener, mSession.state.payload)
			}
			6 -> {
				val loadedAd = target as adapter.AdLoader
				val adUnitIdMap = argument as HashMap<*, *>
				adapter.AdLoader.onLoaded(loadedAd, adUnitIdMap)
			}
			7 -> {
				val adManager = target as coroutines.ResumableTask
				val error = argument as dispatchers.MainDispatcher
				adManager.resumeOn(error)
			}
			8 -> {
				val session = target as source.ProgressivePeriod
				val requestParams = argument as extractor.SeekIndex
				// Sources with ICY headers get an unseekable index holding the sentinel
				// -9223372036854775807 instead of the extracted one.
				session.seekMap = if (session.icyHeaders == null) requestParams else {
					extractor.UnseekableIndex(-9223372036854775807L)
				}
				session.durationUs = requestParams.durationUs()
				// The source counts as live only when its length is unknown and the index reports
				// that same sentinel as its duration; live gives dataType 7, otherwise 1.
				session.isLive = if (!session.isLengthKnown && requestParams.durationUs() == -9223372036854775807L) {
					true
				} else {
					false
				}
				session.dataType = if (session.isLive) 7 else 1
				session.listener.onSourceInfoRefreshed(session.durationUs, requestParams.isSeekable(), session.isLive)

				// maybeFinishPrepare runs only while the source is not yet prepared; once it is,
				// updates just refresh the source info sent above.
				if (!session.prepared) {
					session.maybeFinishPrepare()
				}
			}
			9 -> {
				val identityBridge = target as identity.IdentityBridge
				val pushInterval = argument as String
				identity.IdentityBridge.onIdentity(identityBridge, pushInterval)
			}
			10 -> {
				val body = target as Runnable
				val inner = argument as androidx.room.t_2
				// c() on the second object runs in finally, so it is called even when the body
				// throws.
				try {
					body.run()
				} finally {
					inner.c()
				}
			}
			11 -> {
				val body = target as Runnable
				val latch = argument as CountDownLatch
				IronSourceThreadManager.b(body, latch)
			}
			12 -> {
				val flowImpl = target as com.ironsource.sdk.controller.v_2
				val jsonMessage = argument as String
				com.ironsource.sdk.controller.v_2.i(flowImpl, jsonMessage)
			}
			13 -> {
				val stateHandler = target as com.ironsource.sdk.controller.v_2.r_2
				val stateUpdate = argument as String
				com.ironsource.sdk.controller.v_2.r_2.a(stateHandler, stateUpdate)
			}
			14 -> {
				val vungleNative = target as com.vungle.ads.internal.load.d_2
				val fatalError = argument as Throwable
				com.vungle.ads.internal.load.`d_2$a`.a(vungleNative, fatalError)
			}
			15 -> {
				val bridge = target as com.vungle.ads.internal.platform.a_2
				val command = argument as commands.Command
				com.vungle.ads.internal.platform.a_2.a(bridge, command)
			}
			16 -> {
				val callTracker = target as com.vungle.ads.internal.ui.c_2
				val webView = argument as WebView
				com.vungle.ads.internal.ui.c_2.a(callTracker, webView)
			}
			17 -> {
				val clientData = target as String
				val out = argument as functions.BiCallback
				com.vungle.ads.internal.util.h_2.b(clientData, out)
			}
			18 -> {
				val bytes = target as String
				val out = argument as functions.Callback
				com.vungle.ads.internal.util.h_2.a(bytes, out)
			}
			19 -> {
				val adManager = target as com.zenvovel.ads.html.d_2
				val errorUri = argument as Uri
				com.zenvovel.ads.html.d_2.f(adManager, errorUri)
			}
			20 -> {
				val tuner = target as work.WorkProcessor
				val error = argument as model.WorkId
				tuner.onExecuted(error, false)
			}
			21 -> {
				val packet = target as work.WorkRunner
				val future: Future<*> = argument as concurrent.ObservableFuture
				// Only an already cancelled result future makes this cancel the other future, with
				// interruption allowed; otherwise nothing happens.
				if (packet.resultFuture.value is futures.CancelledState) {
					future.cancel(true)
				}
			}
			22 -> {
				val future = target as util.ValueSource
				val provider = argument as callbacks.Receiver
				val mContext = future.value()
				provider.accept(mContext)
			}
			23 -> {
				val photoSession = target as List<*>
				val compSession = argument as trackers.StateTracker

				// Each controller stores the tracker's current state, read again per record, and
				// then gets its update callback with that same state.
				for (record in photoSession as List<controllers.StateController>) {
					val handshake = compSession.currentState
					record.currentValue = handshake
					record.updateCallback(record.callback, handshake)
				}
			}
			24 -> {
				val future = target as model.EventDispatcher
				val callback = argument as video.VideoSizeInfo
				val session = future.listener as player.PlayerControl
				util.Platform.sdkLevel
				// Listener event 25 carries the new video size, wrapped in a SizeEvent.
				session.player.listeners.send(25, player.SizeEvent(callback))
			}
			25 -> clearPendingState()
			26 -> {
				val handler = target as model.EventDispatcher
				val future = argument as player.FrameListener
				val session = handler.listener as player.PlayerControl
				util.Platform.sdkLevel
				val service = session.player
				// The listener is installed before analytics event 1017 goes out for the reading
				// event time.
				service.frameListener = future
				val video = service.analytics
				val userRate = video.readingEventTime()
				video.sendEvent(userRate, 1017, player.EventCall(18))
			}
			27 -> {
				val holder = target as foreground.ForegroundTask
				val future = argument as futures.ResultFuture

				when {
					// A cancelled holder future cancels the result; otherwise the result future
					// completes with whatever the worker's foreground info future yields.
					holder.future.value is futures.CancelledState -> future.cancel(true)
					else -> future.setFuture(holder.worker.getForegroundInfoAsync())
				}
			}
			28 -> {
				val handler = target as player.PlayerCore
				val mediaItem = argument as player.PlaybackUpdate
				// Acknowledged operations are subtracted first, and the update is applied only
				// when none remain pending. Earlier updates just record their discontinuity and
				// play-when-ready reasons. Example: 2 pending and 1 acknowledged leaves 1, so
				// nothing is applied yet.
				handler.pendingOperationAcks -= mediaItem.operationAcks
				val helper = handler.pendingOperationAcks

				if (mediaItem.positionDiscontinuity) {
					handler.pendingDiscontinuityReason = mediaItem.discontinuityReason
					handler.pendingDiscontinuity = true
				}

				if (mediaItem.hasPlayWhenReadyChange) {
					handler.pendingPlayWhenReadyChangeReason = mediaItem.playWhenReadyChangeReason
				}

				if (helper == 0) {
					val source = mediaItem.playbackInfo.timeline

					// A timeline that turns from non-empty to empty resets the masking window
					// index to -1 and its position to 0.
					if (!handler.playbackInfo.timeline.isEmpty() && source.isEmpty()) {
						handler.maskingWindowIndex = -1
						handler.maskingWindowPositionMs = 0L
					}

					if (!source.isEmpty()) {
						val maskingMedia = (source as player.PlaylistTimeline).timelines
						val maskingMediaList = Arrays.asList(*maskingMedia)
						// Child timelines are copied to source holders by index, so checkState
						// requires both counts to match.
						util.Checks.checkState(maskingMediaList.size == handler.sourceHolders.size)

						for (mediaIndex in maskingMediaList.indices) {
							(handler.sourceHolders[mediaIndex] as player.SourceHolder).timeline = maskingMediaList[mediaIndex]
						}
					}

					// positionChanged ends false, and the sentinel offset is passed, in two cases:
					// no discontinuity is pending, or the period key is unchanged and the
					// discontinuity starts at the current position.
					var positionChanged = true
					val visibilityOffset = if (!handler.pendingDiscontinuity) {
						positionChanged = false
						-9223372036854775807L
					} else {
						if (mediaItem.playbackInfo.periodKey == handler.playbackInfo.periodKey &&
							mediaItem.playbackInfo.discontinuityStartPositionUs == handler.playbackInfo.positionUs
						) {
							positionChanged = false
						}
						if (!positionChanged) {
							-9223372036854775807L
						} else if (!source.isEmpty() && !mediaItem.playbackInfo.periodKey.isAd()) {
							val discontinuityInfo = mediaItem.playbackInfo
							val outWindow = discontinuityInfo.periodKey.periodUid
							val csStart = handler.period
							source.periodByUid(outWindow, csStart)
							discontinuityInfo.discontinuityStartPositionUs + csStart.positionInWindowUs
						} else {
							mediaItem.playbackInfo.discontinuityStartPositionUs
						}
					}

					// The pending flag is cleared before applying, but the two reason fields keep
					// their values until a later update overwrites them.
					handler.pendingDiscontinuity = false
					handler.updatePlaybackInfo(
						mediaItem.playbackInfo,
						1,
						handler.pendingPlayWhenReadyChangeReason,
						positionChanged,
						handler.pendingDiscontinuityReason,
						visibilityOffset
					)
				}
			}
			else -> {
				val worker = target as ConstraintTrackingWorker
				val future = argument as concurrent.ObservableFuture
				// Holding the monitor of worker.d keeps the check of worker.e and the write to
				// worker.f together. A true worker.e sets worker.f to a new androidx.work.p_2
				// object; otherwise worker.f follows the given future.
				synchronized(worker.d) {
					if (worker.e) {
						val internalWork = worker.f
						workers.WorkerDefaults.logLevel
						val defaultResult = androidx.work.p_2()
						internalWork.set(defaultResult)
					} else {
						worker.f.setFuture(future)
					}
				}
			}
		}
	}
}
