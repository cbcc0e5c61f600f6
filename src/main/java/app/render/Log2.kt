/*
 * Gathers the app's logging calls into one singleton. Message, event and report variants all end
 * in logTagged, which produces no output, while logDebug ends on its own. Error variants all end
 * in logThrowable, which prints the stack trace. The overloads that take a Log2 only pass the call
 * back to that same object.
 */
package app.render

import app.events.AppEvent
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentLinkedQueue

object Log2 {
    /**
     * These lateinit properties must be assigned before their first read, or Kotlin throws
     * UninitializedPropertyAccessException; only versionName may stay null.
     */
    lateinit var memory: ConcurrentLinkedQueue<Any>
    lateinit var packageName: String
    lateinit var systemVersion: String
    var versionName: String? = null
    lateinit var charset: Charset

    @JvmStatic
    fun log(msg: String) {
        logTagged("", msg)
    }

    @JvmStatic
    fun logTagged(tag: String, msg: String) {
        // Intentionally produces no output.
    }

    @JvmStatic
    fun logThrowable(e: Throwable) {
        e.printStackTrace()
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String) {
        // Intentionally produces no output.
    }

    @JvmStatic
    fun report(key: String, value: String) = logTagged(key, value)

    @JvmStatic
    fun logError(e: Throwable) = logThrowable(e)

    @JvmStatic
    fun logException(e: Throwable) = logThrowable(e)

    @JvmStatic
    fun logThrowable2(e: Throwable) = logThrowable(e)

    @JvmStatic
    fun logEvent(key: String, value: String) = logTagged(key, value)

    @JvmStatic
    fun print(tag: String, msg: String) = logTagged(tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String) = logTagged(tag, msg)

    @JvmStatic
    fun report(logger: Log2, e: Throwable) = logger.logThrowable(e)

    @JvmStatic
    fun logThrowable(logger: Log2, e: Throwable) = logger.logThrowable(e)

    /**
     * Calling toString on a null event gives the string "null", so a null event is still passed on
     * to log.
     */
    @JvmStatic
    fun logEvent(logger: Log2, event: AppEvent?) = logger.log(event.toString())
}
