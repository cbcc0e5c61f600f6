/*
 * Connects a Volley string request to a suspended coroutine. A response resumes it with the text.
 * An error is printed and resumes it with null, so failures reach the caller as a missing value.
 * mode does not change the outcome of either callback.
 */
package app.render

import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.coroutines.CancellableContinuation

class ContinuationCallback(

    val continuation: CancellableContinuation<Any?>,
    val mode: Int

) : Response.Listener<String>, Response.ErrorListener {

    constructor(tag: String?, continuation: CancellableContinuation<Any?>, mode: Int) : this(continuation, mode)

    override fun onResponse(response: String?): Unit {
        when(mode) {
            0 -> {
                // A null response throws here and leaves the continuation suspended.
                val s = response as String
                continuation.resumeWith(Result.success(s))
            }
            else -> {
                val s = response as String
                continuation.resumeWith(Result.success(s))
            }
        }
    }

    override fun onErrorResponse(e: VolleyError): Unit {
        when(mode) {
            1 -> {
                e.printStackTrace()
                continuation.resumeWith(Result.success(null))
            }
            else -> {
                e.printStackTrace()
                continuation.resumeWith(Result.success(null))
            }
        }
    }

}
