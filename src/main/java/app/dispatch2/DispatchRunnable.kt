/*
 * Wraps one target object and an integer kind into a Runnable, so a single class can be posted to
 * executors for many unrelated callbacks. run() switches on the kind: most branches forward the
 * target to a static method of its own type, while a few do the work inline: a locked countdown
 * step, the checks before an ad is shown, a renderer retry, player message delivery, an analytics
 * event followed by listener release, and starting a worker's delegate after its constraints are
 * checked. Each kind must be paired with a target of the type its branch casts to, or run() throws
 * ClassCastException.
 */
package app.dispatch2

import app.ads.AdRequest
import app.ads.AdUnitBase
import app.ads.AdUnitRenderer
import app.ads.AppRequestListener
import app.ads.DeviceUtils
import app.ads.EventType
import app.ads.SdkLog
import app.analytics.AnalyticsCollector
import app.analytics.ListenerEvent
import app.collections.CollectionUtils
import app.core.PendingCallback
import app.deferred.DeferredJob
import app.dispatch.TaskDispatcher
import app.ads.AdFailureReason
import app.futures.CancelledResult
import app.player.PlayerCallback
import app.player.PlayerInternals
import app.player.PlayerMessage
import app.posted.PostedJob
import app.render.WidgetFactory
import app.tasks.CountdownTask
import app.util.Logger
import app.work.tags.ConstraintTags
import app.workdb.WorkRecord
import app.workimpl.WorkManagerImpl
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.o_2
import androidx.work.p_2
import androidx.work.t_2
import com.google.android.exoplayer2.ExoPlaybackException
import com.inmobi.ads.InMobiAudio
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd

/**
 * The target is kept untyped, and only the branch that kind selects in run() gives it a type.
 */
class DispatchRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * The PlayerInternals argument is not used; the message becomes the target, and kind 16 routes
     * run() to deliverMessage().
     */
    constructor(unusedArg: PlayerInternals, message: PlayerMessage) : this(target = message, kind = 16)

    override fun run() {
        // Any kind without its own branch, including negative values and values above 20, falls to
        // the else branch and casts the target to InMobiAudio.
        when (kind) {
            0 -> LevelPlayNativeAd.c(this.target as LevelPlayNativeAd)

            1 -> {
                val task = target as CountdownTask
                // Decrementing under task.lock makes each run count exactly once, even when runs
                // happen concurrently; a finished task is left untouched. Reaching exactly zero
                // completes the task, and going below zero fails it. For example, remaining 1
                // becomes 0 and completes, while a run that finds 0 with finished still false
                // makes it -1 and fails with IllegalStateException.
                synchronized(task.lock) {
                    if (!task.finished) {
                        task.remaining -= 1
                        val remaining = task.remaining
                        if (remaining <= 0) {
                            if (remaining < 0) {
                                task.fail(IllegalStateException())
                            } else {
                                task.complete()
                            }
                        }
                    }
                }
            }

            2 -> DeferredJob.execute(this.target as DeferredJob)
            3 -> {
                val unit = this.target as AdUnitBase
                // The show steps run only when the unit state holds an app request; otherwise the
                // elvis logs the missing request. The checks run in order (network, ad present,
                // assets present), and the first one that fails reports its reason and ends the
                // block.
                unit.state.appRequest?.let { request ->
                    val presenter = unit.presenter
                    // This is set before any check, so this unit stays the presenter's current
                    // unit even when the show fails.
                    presenter.currentUnit = unit

                    if (!DeviceUtils.isNetworkAvailable(presenter.environment.context)) {
                        presenter.reportShowFailure(request, AdFailureReason.INTERNET_UNAVAILABLE_AT_SHOW)
                        return@let
                    }

                    val ad = request.ad
                    if (ad == null) {
                        presenter.reportAdFailure(request, AdFailureReason.NO_AD_FOUND)
                        return@let
                    }

                    if (!presenter.assetChecker.hasAssets(ad)) {
                        presenter.reportAdFailure(request, AdFailureReason.ASSET_MISSING)
                        return@let
                    }

                    // The startTracked flag ensures the START event is tracked once per request,
                    // however often this branch runs for it.
                    if (!request.startTracked) {
                        request.startTracked = true
                        presenter.trackEvent(
                            AdRequest(
                                EventType.START,
                                "",
                                presenter.adUnit.location,
                                request.impressionId,
                                null,
                                48,
                                2
                            )
                        )
                    }

                    val tagAd = request.ad
                    // Tag-based ads load their template through templateLoader, with an
                    // AppRequestListener bound to this presenter and request; every other ad goes
                    // directly to showAd.
                    if (tagAd != null && tagAd.usesTag) {
                        val tagUrl = tagAd.tagUrl.orEmpty()
                        val impressionTracker = tagAd.impressionTracker.orEmpty()
                        presenter.templateLoader.load(
                            tagUrl,
                            impressionTracker,
                            true,
                            AppRequestListener(presenter, request),
                        )
                    } else {
                        presenter.showAd(request)
                    }
                } ?: SdkLog.log("Missing app request on render", null)
            }

            4 -> {
                val renderer = this.target as AdUnitRenderer
                // Each render call receives a fresh attempt number, one greater than the counter's
                // previous value.
                renderer.render(null, renderer.attemptCounter.incrementAndGet(), false)
            }

            5 -> PostedJob.execute(this.target as PostedJob)
            6 -> CoroutineWorker.b(this.target as CoroutineWorker)
            7 -> com.vungle.ads.internal.n_2.b(this.target as com.vungle.ads.internal.n_2)
            8 -> com.vungle.ads.internal.o_2.a(this.target as PendingCallback)
            9 -> com.vungle.ads.internal.load.c_2.a(this.target as com.vungle.ads.internal.load.c_2)
            10 -> com.zenvovel.ads.appopen.modules.c_2.b(this.target as com.zenvovel.ads.appopen.modules.c_2)
            11 -> com.zenvovel.ads.banner.b_2.p(this.target as com.zenvovel.ads.banner.b_2)
            12 -> com.zenvovel.ads.banner.modules.c_2.c(this.target as com.zenvovel.ads.banner.modules.c_2)
            13 -> com.zenvovel.ads.interstitial.modules.c_2.a(this.target as com.zenvovel.ads.interstitial.modules.c_2)
            14 -> com.zenvovel.ads.rewarded.modules.c_2.b(this.target as com.zenvovel.ads.rewarded.modules.c_2)
            15 -> com.zenvovel.ads.utils.c_2.l(this.target as com.zenvovel.ads.utils.c_2)
            16 -> this.deliverMessage()
            17 -> (this.target as PlayerCallback).dispatch()
            18 -> this.startConstrainedWork()
            19 -> {
                val collector = this.target as AnalyticsCollector
                // The event is sent before release so that the listeners are still registered when
                // it is delivered.
                collector.sendEvent(collector.currentEventTime(), 1028, ListenerEvent(12))
                collector.listeners.release()
            }

            20 -> this.target as WorkRecord
            else -> InMobiAudio.a(this.target as InMobiAudio)
        }
    }

    private fun deliverMessage() {
        val message = this.target as PlayerMessage
        try {
            // Waits until no other thread holds the message's lock before delivering it.
            synchronized(message) {}
            try {
                // The finally block marks the message processed whether handleMessage returns
                // normally or throws.
                message.target.handleMessage(message.type, message.payload)
            } finally {
                message.markAsProcessed(true)
            }
        } catch (e: ExoPlaybackException) {
            // An ExoPlaybackException is logged and rethrown wrapped in an unchecked
            // RuntimeException, so it propagates out of run().
            Logger.error("Unexpected error delivering message on external thread.", e)
            throw RuntimeException(e)
        }
    }

    /**
     * Starts the worker only after a chain of gates has passed. If f already holds a
     * CancelledResult, it returns at once. A blank delegate class name, a null result from the
     * worker factory, or no stored spec for this worker's id each set f to o_2() and stop. Unmet
     * constraints set p_2(). Only when every gate passes is the delegate started.
     */
    private fun startConstrainedWork() {
        val worker = target as ConstraintTrackingWorker
        val constraintState = worker.f.value
        if (constraintState is CancelledResult) {
            return
        }

        val className =
            worker.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
        t_2.a()
        if (className == null || className.isEmpty()) {
            val tagIndex = ConstraintTags.defaultIndex
            val future = worker.f
            future.set(o_2())
            return
        }

        // The factory receives the application context, the class name read above, and worker.c;
        // its result is stored in g for the null check and the later start.
        worker.g = worker.getWorkerFactory()
            .a(worker.getApplicationContext(), className, worker.c)
        if (worker.g == null) {
            val tagIndex = ConstraintTags.defaultIndex
            val future = worker.f
            future.set(o_2())
            return
        }

        val workManager = WorkManagerImpl.getInstance(worker.getApplicationContext())
        val workSpecDao = workManager.workDatabase.workSpecDao()
        val workId = worker.getId().toString()
        // The spec is looked up by the worker's id in string form.
        val workSpec = workSpecDao.getWorkSpec(workId)
        if (workSpec == null) {
            val future = worker.f
            val tagIndex = ConstraintTags.defaultIndex
            future.set(o_2())
            return
        }

        val trackers = workManager.trackers
        // The tracker is given only this worker's spec and is then asked about this same id.
        val constraintsTracker = WidgetFactory(trackers, worker)
        constraintsTracker.setWorkSpecs(CollectionUtils.singletonList(workSpec))
        val id = worker.getId().toString()
        if (!constraintsTracker.areConstraintsMet(id)) {
            val tagIndex = ConstraintTags.defaultIndex
            val future = worker.f
            future.set(p_2())
            return
        }

        val tagIndex = ConstraintTags.defaultIndex
        try {
            val delegate = worker.g!!
            val workFuture = delegate.startWork()
            // When the delegate's future completes, a TaskDispatcher of kind 29 holding the worker
            // and that future runs on the worker's background executor.
            workFuture.addListener(
                TaskDispatcher(
                    29,
                    worker,
                    workFuture
                ), worker.getBackgroundExecutor()
            )
        } catch (e: Throwable) {
            val failureTagIndex = ConstraintTags.defaultIndex
            // Any Throwable thrown while starting is handled under the lock d, and the flag e
            // chooses between setting p_2() and o_2().
            synchronized(worker.d) {
                if (worker.e) {
                    val future = worker.f
                    future.set(p_2())
                } else {
                    val future = worker.f
                    future.set(o_2())
                }
            }
        }
    }
}
