/*
 * Groups SDK helpers. A logger prefixes each message with a class and method taken from the stack,
 * and the level wrappers all funnel into logInternal. Checks on arguments and ad session state
 * throw on failure. Also included are a bucketer for playback fractions, a launcher for a
 * tracker's progress job, an app version lookup cached in AppInfo, and JSON build, put and
 * nested-lookup helpers.
 */
package app.ads

import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import compat.PackageInfoFlagsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import util.KeyValue

internal object SdkLog {
    private const val TAG = "[ChartboostMonetization]"

    var logLevel = 2

    fun logInternal(level: Int, msg: String, throwable: Throwable?) {
        val prefix = buildString {
            // The prefix uses the frame at the fixed depth 8. A stack of 8 or fewer frames gets
            // only the trailing space.
            val stackTrace = Thread.currentThread().stackTrace
            if (stackTrace.size > 8) {
                val traceElement = stackTrace[8]
                append(P3.h_2.f0(traceElement.className))
                append(".")
                append(traceElement.methodName)
                append("():")
            }
            append(" ")
        }
        val text = prefix + msg
        // Only level 6 is written to logcat
        when (level) {
            6 -> Log.wtf(TAG, text, throwable)
        }
    }

    fun logError(msg: String, throwable: Throwable? = null) {
        logInternal(1, msg, throwable)
    }

    fun logWarning(msg: String, throwable: Throwable? = null) {
        logInternal(2, msg, throwable)
    }

    fun logDebug(msg: String) {
        logInternal(4, msg, null)
    }

    fun logInfo(msg: String) {
        logInternal(3, msg, null)
    }

    fun logVerbose(msg: String) {
        logInternal(5, msg, null)
    }

    /**
     * Buckets a fraction into 0 to 5. Exactly 0 gives 0, and anything below 0.25, negatives
     * included, gives 1. For example, 0.3 fails the 0.25 test and passes the 0.50 test, giving 2.
     * A value of 1.0 or more gives 5.
     */
    fun quartileOf(percentage: Float): Int {
        if (percentage == 0f) {
            return 0
        }

        return when {
            percentage < 0.25 -> 1
            percentage < 0.50 -> 2
            percentage < 0.75 -> 3
            percentage < 1.00 -> 4
            else -> 5
        }
    }

    fun checkNotFinished(adSession: AdSession) {
        if (adSession.isFinished) {
            throw IllegalStateException("AdSession is finished")
        }
    }

    /**
     * The started check runs before the finished check, so a session that was never started
     * reports "not started" even if it is also finished.
     */
    fun ensureStarted(adSession: AdSession) {
        if (!adSession.isStarted) {
            throw IllegalStateException("AdSession is not started")
        }

        checkNotFinished(adSession)
    }

    fun requireNotEmpty(argument: String?, errorMessage: String?) {
        if (TextUtils.isEmpty(argument)) {
            throw IllegalArgumentException(errorMessage)
        }
    }

    fun requireNonNull(argument: Any?, errorMessage: String?) {
        if (argument == null) {
            throw IllegalArgumentException(errorMessage)
        }
    }

    /**
     * Once a job is stored on the tracker, later calls return early, so at most one update
     * coroutine is launched per tracker until progressJob is cleared.
     */
    fun startProgressUpdate(tracker: ProgressTracker) {
        logError("startProgressUpdate()")
        if (tracker.progressJob != null) {
            return
        }

        tracker.progressJob = CoroutineScope(tracker.dispatcher).launch {
            tracker.updateProgress()
        }
    }

    fun getAppVersionName(): String? {
        try {
            // Falls back to the application when there is no activity reference or it has been
            // cleared. If both are null, the cached value is returned unchanged.
            val context = SdkUtils.activityRef?.get() ?: SdkUtils.application
            val packageManager = context?.packageManager
            val packageName = context?.packageName
            if (packageManager != null && packageName != null) {
                val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageManager.getPackageInfo(packageName, PackageInfoFlagsHelper.packageInfoFlags())
                } else {
                    packageManager.getPackageInfo(packageName, 0)
                }
                packageInfo?.let {
                    // Stores the result in AppInfo, so a later failed lookup still returns the
                    // last version name found.
                    AppInfo.versionName = it.versionName
                }
            }
        } catch (exception: PackageManager.NameNotFoundException) {
            logWarning("Exception raised while retrieving appVersionName: ${exception.message}")
        }

        return AppInfo.versionName
    }

    fun buildJsonObject(vararg pairs: KeyValue): JSONObject {
        val jsonObject = JSONObject()
        for (pair in pairs) {
            // Each key must be a String, or the cast throws. A failing put is logged and skipped,
            // so the object may end up with fewer keys than were passed.
            jsonObject.putSafe(pair.key as String, pair.value)
        }
        return jsonObject
    }

    fun JSONObject.putSafe(name: String, value: Any?) {
        try {
            // JSONObject.put throws JSONException for non-finite doubles such as NaN. Here that is
            // caught and only logged.
            this.put(name, value)
        } catch (exception: JSONException) {
            logWarning("put (${name})", exception)
        }
    }

    /**
     * Walks the keys in order. For example, keys "a", "b" return this["a"]["b"], or null if any
     * level is missing or not an object. With no keys, the receiver itself is returned.
     */
    fun JSONObject?.optNestedObject(vararg keys: String): JSONObject? {
        var current = this
        for (key in keys) {
            if (current == null) {
                return null
            }
            current = current.optJSONObject(key)
        }

        return current
    }
}
