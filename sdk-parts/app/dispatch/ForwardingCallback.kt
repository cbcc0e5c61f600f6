/*
 * Adapts one captured object to many callback interfaces, so a single class can be passed wherever
 * any of them is needed. Each method casts target to the type its interface needs, then reads it,
 * updates it or forwards it to a static helper. Methods that serve several uses switch on kind.
 * The kind given at construction must match the method later invoked and the type stored in
 * target. A mismatch shows up only as a ClassCastException when the callback fires. Some secondary
 * constructors drop their extra arguments and fix the kind.
 */
package app.dispatch

import app.ads.ResultCallback
import app.analytics.Accelerometer
import app.analytics.EventSource
import app.codec.CodecInfo
import app.codec.CodecScorer
import app.codec.CodecUtil
import app.common.Mesh
import app.database.DatabaseOpenHelper
import app.decoder.DecoderCounters
import app.download.DownloadTask
import app.events.AppEvent
import app.functions.Transformer
import app.listeners.EventListener
import app.media.LoadInfo
import app.media.ResponseData
import app.meta.Metadata
import app.player.DeviceInfo
import app.player.MediaInfo
import app.player.PlayerEventHandler
import app.player.PlayerListener
import app.player.TrackFormat
import app.reflect.ReflectionNames
import app.render.Log2
import app.sqlite.OpenHelper
import app.sqlite.OpenHelperConfig
import app.sqlite.OpenHelperFactory
import app.stream.PositionConverter
import app.stream.StreamInfo
import app.text.CueGroup
import app.util.ListenerEvent
import app.util.MathUtil
import app.util.Warnings
import app.video.VsyncTimer

import android.content.Context
import android.view.Display

import com.google.android.exoplayer2.PlaybackException
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.inmobi.media.e1_2

import velravan.alexey.cinderella3.GameApplicationSDK16

import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

/**
 * Wraps one captured object and implements several callback interfaces on it; [kind] picks
 * the behaviour where one method serves more than one use.
 */
class ForwardingCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : OnSuccessListener<Any?>, Transformer<Any?, Any?>, CodecScorer<Any?>, ObjectConstructor<Any?>,
    OnUserEarnedRewardListener, OpenHelperFactory, ListenerEvent<Any?>, EventListener, PositionConverter {

    /**
     * Keeps only data, under kind 23, which invoke's final branch reads as a ResponseData; the
     * source, load info, error and flag are not stored.
     */
    constructor(
        source: EventSource?,
        info: LoadInfo?,
        data: ResponseData?,
        error: IOException?,
        flag: Boolean,
    ) : this(data, 23)

    /**
     * Drops the source and keeps the given target and kind unchanged.
     */
    constructor(source: EventSource?, target: Any?, kind: Int) : this(target, kind)

    /**
     * Fixes kind 22, which invoke handles; the value and source are not stored.
     */
    constructor(source: EventSource?, target: Any?, value: Long) : this(target, 22)

    /** Scores 1 when the codec handles the captured format's MIME type and supports it, else 0. */
    override fun score(candidate: Any?): Int {
        val format = target as TrackFormat
        val info = candidate as CodecInfo
        val mimeType = info.mimeType
        // Returns 0 early when the codec's type matches neither the format's own MIME type nor the
        // alternative from CodecUtil, so supportsFormat runs only for a matching type; a matching
        // codec then scores 1 if supportsFormat(format, false) is true and 0 otherwise.
        if (!mimeType.equals(format.mimeType) && !mimeType.equals(CodecUtil.alternativeMimeType(format))) {
            return 0
        }
        if (info.supportsFormat(format, false)) {
            return 1
        }
        return 0
    }

    /**
     * Returns its input unchanged whatever kind is.
     */
    override fun apply(input: Any?): Any? = input

    /** Converts microseconds to a sample position, clamped to the stream's range. */
    override fun convert(timeUs: Long): Long {
        val info = target as StreamInfo
        // Multiplies before dividing so the microseconds are not truncated first. At 44100 Hz,
        // 2,000,000 us gives 88200; negative times clamp to 0 and times past the end clamp to
        // totalSamples - 1.
        return MathUtil.constrain(timeUs * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L)
    }

    fun updateRefreshRate(display: Display?) {
        val timer = target as VsyncTimer
        if (display != null) {
            // At 60 Hz this gives 16,666,666 ns, and the offset below is 80% of it, 13,333,333 ns
            // after integer division.
            timer.vsyncDurationNs = (1E9 / display.refreshRate).toLong()
            timer.vsyncOffsetNs = timer.vsyncDurationNs * 80L / 100L
            return
        }
        // Without a display, both fields get the same fixed negative value instead of a computed
        // period.
        Warnings.displayUnavailable()
        timer.vsyncDurationNs = -9223372036854775807L
        timer.vsyncOffsetNs = -9223372036854775807L
    }

    override fun construct(): Any? {
        // Kind 8 expects a Constructor in target and calls it with no arguments. Every other kind
        // expects a Class and allocates it through Gson's UnsafeAllocator, so no constructor runs.
        // Every failure is rethrown as an unchecked RuntimeException.
        when (kind) {
            8 -> {
                val constructor = target as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionNames.constructorToString(constructor) + "' with no args",
                        e
                    )
                } catch (e: InvocationTargetException) {
                    // Wraps the cause rather than the InvocationTargetException itself, so callers
                    // see the exception thrown inside the constructor.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionNames.constructorToString(constructor) + "' with no args",
                        e.cause
                    )
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.13.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }
            else -> {
                val type = target as Class<*>
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(type)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of $type. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
        }
    }

    override fun create(configuration: OpenHelperConfig): OpenHelper {
        val context = target as Context
        val name = configuration.name
        val callback = configuration.callback
        // Rejects a null or empty name before any helper is built; the name and callback come from
        // the configuration, the context from target.
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        return DatabaseOpenHelper(context, name, callback, true, true)
    }

    fun updateProgress(contentLength: Long, bytesDownloaded: Long) {
        val worker = (target as DownloadTask).worker
        // Nothing is recorded when the task has no worker.
        if (worker != null) {
            // Percent is -1 when the length is unknown (-1) or zero, which also avoids dividing by
            // zero; 50 of 200 bytes gives 25.0.
            val percent = if (contentLength != -1L && contentLength != 0L) bytesDownloaded * 100.0f / contentLength else -1.0f
            worker.progress.bytesDownloaded = bytesDownloaded
            worker.progress.percentDownloaded = percent
            // Only a changed length is posted, as message 10 with the worker as its object, and
            // nothing is sent when the handler is null; a length of 4,294,967,301 travels as 1 and
            // 5.
            if (contentLength != worker.contentLength) {
                worker.contentLength = contentLength
                val handler = worker.handler
                // The length travels as two ints: high and low 32 bits
                handler?.obtainMessage(10, (contentLength shr 32).toInt(), contentLength.toInt(), worker)?.sendToTarget()
            }
        }
    }

    override fun invoke(listener: Any?) {
        // Kinds 14 to 18 call a PlayerListener and 20 to 22 use an Accelerometer; any other kind,
        // including 23 from the load constructor, copies the ResponseData's dataType.
        when (kind) {
            14 -> (listener as PlayerListener).onMediaInfoChanged(target as MediaInfo?)
            15 -> (listener as PlayerListener).onCues(target as CueGroup?)
            // Reads the media info from the handler's player at the moment of the call, not when
            // this callback was built.
            16 -> (listener as PlayerListener).onMediaInfoChanged((target as PlayerEventHandler).player.mediaInfo)
            17 -> (listener as PlayerListener).onMetadata(target as Metadata?)
            18 -> (listener as PlayerListener).onDeviceInfoChanged(target as DeviceInfo?)
            20 -> (listener as Accelerometer).error = target as PlaybackException?
            21 -> {
                val counters = target as DecoderCounters
                val stats = listener as Accelerometer
                // Adds to the running totals rather than replacing them, so repeated calls
                // accumulate.
                stats.x += counters.droppedBuffers
                stats.y += counters.skippedBuffers
            }
            22 -> listener as Accelerometer
            else -> {
                val data = target as ResponseData
                val stats = listener as Accelerometer
                stats.dataType = data.dataType
            }
        }
    }

    override fun onSuccess(result: Any?) {
        // Kinds 0 and 3 forward the result with their captured owner; any other kind treats the
        // result as an AppSetIdInfo.
        when (kind) {
            0 -> e1_2.a(target as Mesh?, result)
            3 -> (target as ResultCallback).invoke(result)
            else -> com.vungle.ads.internal.platform.a_2.b(
                target as com.vungle.ads.internal.platform.a_2?,
                result as AppSetIdInfo?
            )
        }
    }

    override fun onUserEarnedReward(item: RewardItem) {
        // Ignores kind; every reward is forwarded together with the captured target.
        com.zenvovel.ads.rewarded.modules.b_2.a(target as com.zenvovel.ads.rewarded.modules.b_2?, item)
    }

    override fun onEvent(event: AppEvent?) {
        // Expects target to be the game application; the event is passed on as received, null
        // included.
        val application = target as GameApplicationSDK16
        Log2.logEvent(application.logger, event)
    }
}
