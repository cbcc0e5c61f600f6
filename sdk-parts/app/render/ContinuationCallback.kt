/*
 * Turns several callback styles into one resume of a CancellableContinuation, so a suspended
 * caller gets either a value or a thrown failure. a casts its argument to String and resumes with
 * it. b prints the VolleyError and resumes with null instead of a failure, so the caller sees a
 * missing result rather than an exception. In c and e, which receive a z4.d_2 call, modes 5 and 6
 * pick how c checks the response, while any other mode passes the response object through
 * unchanged. onComplete reads a Task's exception, cancellation and result and ignores mode.
 */
package app.render

import com.android.volley.VolleyError
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.lang.reflect.Method
import kotlin.KotlinNullPointerException
import kotlinx.coroutines.CancellableContinuation
import retrofit2.HttpException

class ContinuationCallback(

    val continuation: CancellableContinuation<Any?>,
    val mode: Int

) : t0.i_2, t0.h_2, OnCompleteListener<Any?>, z4.g_2 {

    constructor(tag: String?, continuation: CancellableContinuation<Any?>, mode: Int) : this(continuation, mode)

    override fun a(response: Any?): Unit {
        when(mode) {
            0 -> {
                // The cast throws if response is null or not a String, and the exception leaves a
                // before the continuation is resumed.
                val s = response as String
                System.out.javaClass
                continuation.resumeWith(Result.success(s))
            }
            else -> {
                val s = response as String
                System.out.javaClass
                continuation.resumeWith(Result.success(s))
            }
        }
    }

    override fun b(e: VolleyError): Unit {
        when(mode) {
            // Mode 1 and every other mode take the same steps here.
            1 -> {
                System.out.javaClass
                e.printStackTrace()
                continuation.resumeWith(Result.success(null))
            }
            else -> {
                System.out.javaClass
                e.printStackTrace()
                continuation.resumeWith(Result.success(null))
            }
        }
    }

    override fun c(call: z4.d_2, response: z4.N_2): Unit {
        when(mode) {
            5 -> {
                // Mode 5 treats a null body as an error only when response.a.f() is true. For a
                // service class com.x.Api and method load, the message starts "Response from
                // com.x.Api.load was null".
                if(response.a.f()) {
                    val body = response.b
                    if(body == null) {
                        val request = call.i()
                        // The invocation is looked up in request.e keyed by its own class, and the
                        // !! throws if no entry is stored.
                        val invocation = z4.s_2::class.java.cast(request.e.get(z4.s_2::class.java))!!
                        val service: Class<*> = invocation.a
                        val method: Method = invocation.c
                        continuation.resumeWith(Result.failure(KotlinNullPointerException("Response from "+service.name+"."+method.name+" was null but response body type was declared as non-null")))
                    }
                    else {
                        continuation.resumeWith(Result.success(body))
                    }
                }
                else {
                    // When response.a.f() is false, the whole response is wrapped in
                    // HttpException, so the caller gets a failure, not a value.
                    continuation.resumeWith(Result.failure(HttpException(response)))
                }
            }
            // Mode 6 differs from mode 5 only in resuming with a null body as a normal result.
            6 -> {
                if(response.a.f()) {
                    val body = response.b
                    continuation.resumeWith(Result.success(body))
                }
                else {
                    continuation.resumeWith(Result.failure(HttpException(response)))
                }
            }
            else -> {
                // Other modes neither check response.a.f() nor unwrap response.b.
                continuation.resumeWith(Result.success(response))
            }
        }
    }

    /**
     * Every mode resumes with the same throwable as a failure.
     */
    override fun e(call: z4.d_2, e: Throwable): Unit {
        when(mode) {
            5 -> {
                continuation.resumeWith(Result.failure(e))
            }
            6 -> {
                continuation.resumeWith(Result.failure(e))
            }
            else -> {
                continuation.resumeWith(Result.failure(e))
            }
        }
    }

    override fun onComplete(task: Task<Any?>): Unit {
        val e = task.getException()
        if(e == null) {
            // The exception is checked before cancellation, so a canceled task that carries an
            // exception resumes with that failure rather than cancelling.
            if(task.isCanceled()) {
                continuation.cancel(null)
            }
            else {
                // getResult is reached only once there is no exception and no cancellation.
                continuation.resumeWith(Result.success(task.getResult()))
            }
        }
        else {
            continuation.resumeWith(Result.failure(e))
        }
    }

}
