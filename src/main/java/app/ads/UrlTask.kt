/*
 * Serves as the base for a URL task. Subclasses must handle failure and may override the request
 * body, headers, success and progress hooks. The task starts QUEUED, and cancel moves it to
 * CANCELED only from that state.
 */
package app.ads

import app.http.RequestBody
import app.net.HttpHeaders
import com.chartboost.sdk.internal.Model.CBError
import java.io.File
import java.security.NoSuchAlgorithmException
import java.util.concurrent.atomic.AtomicReference

abstract class UrlTask(
    val owner: TaskOwner?,
    val uri: String,
    val priority: Priority,
    file: File?
) {
    /**
     * Starts at one, so the first try already counts as an attempt.
     */
    var attemptCount: Int = 1
    val file: File? = file
    /**
     * Atomic, so a cancel and any other state change made through this reference cannot both take
     * effect from QUEUED.
     */
    val state: AtomicReference<TaskState> = AtomicReference<TaskState>(TaskState.QUEUED)
    var startTime: Long = 0

    @Throws(NoSuchAlgorithmException::class)
    open fun buildRequest(): RequestBody = RequestBody(null, null, null)

    open fun createHeaders(request: HttpRequest?): HttpHeaders = HttpHeaders(3, null, null)

    abstract fun onFailure(
        error: CBError?,
        request: HttpRequest?
    )

    open fun onSuccess(
        body: Any?,
        request: HttpRequest?
    ) {
    }

    open fun onProgress(
        uri: String,
        bytesProcessed: Long
    ) {
    }

    /**
     * Returns true only when this call moved the state from QUEUED to CANCELED. If the state is
     * already something else, it returns false and leaves the state unchanged.
     */
    fun cancel(): Boolean {
        val expected = TaskState.QUEUED
        do {
            if (state.compareAndSet(expected, TaskState.CANCELED)) {
                return true
            }
        } while (state.get() == expected)
        return false
    }

    var endTime: Long = 0
    var lastUpdateTime: Long = 0
}
