/*
 * Builds one service, value or helper per integer index and serves as a lazy supplier through the
 * thirty PROVIDER constants. Each invoke call runs its branch again, so constructor branches
 * return a new object every call. Branches that read an instance field or an object return
 * whatever shared value that holds. Several indices give the same kind of value: 7, 8, 14 and 19
 * all yield the device SDK level, and 23 and 24 each yield a new empty concurrent map.
 */
package app.ads

import android.os.Build
import app.render.NamedThreadFactory
import org.json.JSONObject
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The index caseIndex picks the branch. Any value outside 0 to 28 reaches the else branch, so PROVIDER_29
 * builds the load control.
 */
class ServiceFactory2(private val caseIndex: Int) : () -> Any? {

    /**
     * The result is typed Any?, so callers must cast it to the type their index produces; index 12
     * logs a line and returns Unit rather than a service.
     */
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> Surface.instance
            1 -> SessionTracker()
            2 -> DownloadManager()
            3 -> ConnectivityProvider()
            4 -> TimeSource()
            5 -> BuildInfo()
            6 -> DefaultConfig.instance
            7 -> Build.VERSION.SDK_INT
            8 -> Build.VERSION.SDK_INT
            9 -> EmptyOmidHelper()
            10 -> VideoCachePolicy()
            11 -> com.chartboost.sdk.impl.a_2()
            12 -> {
                SdkLog.log("Video replay command is run", null)
                Unit
            }
            13 -> EventBodyBuilder()
            14 -> Build.VERSION.SDK_INT
            15 -> JSONObject()
            16 -> ServiceFactory
            17 -> ControllerFactory
            18 -> ComponentFactory
            19 -> Build.VERSION.SDK_INT
            // Gathers the constants of eight event enums into one mutable list, enum by enum in
            // the order written here and each in its declaration order.
            20 -> arrayListOf<Any>(
                *AssetEvent.values(),
                *AdFailureReason.values(),
                *ClickResult.values(),
                *ImpressionResult.values(),
                *NavigationResult.values(),
                *ShowResult.values(),
                *VideoResult.values(),
                *MiscEvent.values()
            )
            // Both core threads, named through the CBAsync- prefix factory, are started at once
            // instead of on the first submitted task.
            21 -> ScheduledThreadPoolExecutor(2, NamedThreadFactory("CBAsync-")).apply {
                prestartAllCoreThreads()
            }
            // Core and maximum size are both 4 and the queue is unbounded, so at most four threads
            // ever run. Tasks waiting in the PriorityBlockingQueue are ordered by natural
            // ordering, so any Runnable that has to queue must be Comparable.
            22 -> ThreadPoolExecutor(4, 4, 10, TimeUnit.SECONDS, PriorityBlockingQueue()).apply {
                prestartAllCoreThreads()
            }
            23 -> ConcurrentHashMap<Any, Any>()
            24 -> ConcurrentHashMap<Any, Any>()
            25 -> RequestQueue()
            26 -> LifecycleTracker()
            27 -> TemplateLoader()
            // The FileOrder.instance value is read and discarded; only the new TreeSet ordered by
            // EntryComparator(1) is returned.
            28 -> {
                FileOrder.instance
                TreeSet(EntryComparator(1))
            }
            else -> {
                // Validates the buffer durations before building the load control.
                q1.i_2.a(500, 0, "bufferForPlaybackMs", "0")
                q1.i_2.a(500, 0, "bufferForPlaybackAfterRebufferMs", "0")
                q1.i_2.a(500, 500, "minBufferMs", "bufferForPlaybackMs")
                q1.i_2.a(500, 500, "minBufferMs", "bufferForPlaybackAfterRebufferMs")
                q1.i_2.a(50000, 500, "maxBufferMs", "minBufferMs")
                q1.i_2(i2.o_2(), 500, 500, 500)
            }
        }
    }

    companion object {
        @JvmField val PROVIDER_0 = ServiceFactory2(0)
        @JvmField val PROVIDER_1 = ServiceFactory2(1)
        @JvmField val PROVIDER_2 = ServiceFactory2(2)
        @JvmField val PROVIDER_3 = ServiceFactory2(3)
        @JvmField val PROVIDER_4 = ServiceFactory2(4)
        @JvmField val PROVIDER_5 = ServiceFactory2(5)
        @JvmField val PROVIDER_6 = ServiceFactory2(6)
        @JvmField val PROVIDER_7 = ServiceFactory2(7)
        @JvmField val PROVIDER_8 = ServiceFactory2(8)
        @JvmField val PROVIDER_9 = ServiceFactory2(9)
        @JvmField val PROVIDER_10 = ServiceFactory2(10)
        @JvmField val PROVIDER_11 = ServiceFactory2(11)
        @JvmField val PROVIDER_12 = ServiceFactory2(12)
        @JvmField val PROVIDER_13 = ServiceFactory2(13)
        @JvmField val PROVIDER_14 = ServiceFactory2(14)
        @JvmField val PROVIDER_15 = ServiceFactory2(15)
        @JvmField val PROVIDER_16 = ServiceFactory2(16)
        @JvmField val PROVIDER_17 = ServiceFactory2(17)
        @JvmField val PROVIDER_18 = ServiceFactory2(18)
        @JvmField val PROVIDER_19 = ServiceFactory2(19)
        @JvmField val PROVIDER_20 = ServiceFactory2(20)
        @JvmField val PROVIDER_21 = ServiceFactory2(21)
        @JvmField val PROVIDER_22 = ServiceFactory2(22)
        @JvmField val PROVIDER_23 = ServiceFactory2(23)
        @JvmField val PROVIDER_24 = ServiceFactory2(24)
        @JvmField val PROVIDER_25 = ServiceFactory2(25)
        @JvmField val PROVIDER_26 = ServiceFactory2(26)
        @JvmField val PROVIDER_27 = ServiceFactory2(27)
        @JvmField val PROVIDER_28 = ServiceFactory2(28)
        @JvmField val PROVIDER_29 = ServiceFactory2(29)
    }
}
