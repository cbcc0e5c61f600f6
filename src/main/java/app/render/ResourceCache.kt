package app.render

import android.content.Context
import velravan.alexey.cinderella3.GameApplicationSDK16
import java.io.File
import java.util.ArrayList
import java.util.concurrent.PriorityBlockingQueue
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withTimeoutOrNull

class ResourceCache(application: velravan.alexey.cinderella3.GameApplicationSDK16) {

    var dispatcher: R3.E_2? = null
    val app: GameApplicationSDK16
    val requestQueue: n0.q_2
    val pendingRequests: ArrayList<Any?>
    val waiters: ArrayList<Any?>
    val listener: ResourceCacheListener

    // Tries the first source with half of the timeout, then falls back to the second one.
    public suspend fun findCachedFile(
        name: String?,
        type: String?,
        file: File?,
        timeout: Long
    ): File? {
        System.out.javaClass
        val firstResult = Ref.ObjectRef<File?>()
        // The result comes back through the ref, so a timeout leaves it null and falls through to
        // the second attempt.
        withTimeoutOrNull(timeout / 2, HttpsDownloadCoroutine(firstResult, name, type, this, file))
        val a1 = firstResult.element
        if (a1 != null) {
            return a1
        }
        val secondResult = Ref.ObjectRef<File?>()
        // Each attempt gets half the timeout, so the total wait stays within it. For example,
        // 10000 gives 5000 each, and 9999 gives 4999 each.
        withTimeoutOrNull(timeout / 2, HttpDownloadCoroutine(secondResult, name, type, this, file))
        return secondResult.element
    }

    // Tries the first source with half of the timeout, then falls back to the second one.
    public suspend fun findCachedText(
        name: String?,
        type: String?,
        timeout: Long
    ): String? {
        System.out.javaClass
        val firstResult = Ref.ObjectRef<String?>()
        // A null after this means either a timeout or no text from the first source. Both fall
        // back the same way.
        withTimeoutOrNull(timeout / 2, HttpsTextDownloadCoroutine(firstResult, name, type, this))
        val a1 = firstResult.element
        if (a1 != null) {
            return a1
        }
        val secondResult = Ref.ObjectRef<String?>()
        withTimeoutOrNull(timeout / 2, HttpTextDownloadCoroutine(secondResult, name, type, this))
        return secondResult.element
    }

    init {
        app = application
        val pool = o3.e_2(8)
        val stack = u0.a_2()
        val network = n0.s_2()
        network.a = pool
        network.b = stack
        val applicationContext: Context = application.applicationContext
        val cacheDirSupplier = n0.e_2(applicationContext, 13)
        val cache = u0.d_2(cacheDirSupplier)
        val queue = n0.q_2(cache, network)
        // Stop any running dispatchers before starting fresh ones
        val cacheDispatcher = queue.i as t0.b_2?
        if (cacheDispatcher != null) {
            cacheDispatcher.e = true
            cacheDispatcher.interrupt()
        }
        for (networkDispatcher in queue.h as Array<t0.e_2?>) {
            if (networkDispatcher != null) {
                networkDispatcher.e = true
                networkDispatcher.interrupt()
            }
        }
        val thread: Thread = t0.b_2(
            queue.c as PriorityBlockingQueue<*>,
            queue.d as PriorityBlockingQueue<*>,
            queue.e as u0.d_2,
            queue.g as i2.e_2
        )
        // The new thread is stored back in queue.i so a later restart can find it and stop it.
        queue.i = thread
        thread.start()
        // One network dispatcher starts per slot in queue.h, so that array's length fixes how many
        // run.
        for (index in (queue.h as Array<t0.e_2?>).indices) {
            val networkDispatcher = t0.e_2(
                queue.d as PriorityBlockingQueue<*>,
                queue.f as n0.s_2,
                queue.e as u0.d_2,
                queue.g as i2.e_2
            )
            (queue.h as Array<t0.e_2?>)[index] = networkDispatcher
            networkDispatcher.start()
        }
        requestQueue = queue
        pendingRequests = ArrayList()
        waiters = ArrayList()
        // The listener is created last, after every field it could reach is assigned.
        listener = ResourceCacheListener(this, 0)
    }
}
