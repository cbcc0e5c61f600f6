package app.render

import android.content.Context
import com.android.volley.ExecutorDelivery
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import velravan.alexey.cinderella3.GameApplicationSDK16
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull

class ResourceCache(application: velravan.alexey.cinderella3.GameApplicationSDK16) {

    var rateLoadJob: Job? = null
    @JvmField
    val app: GameApplicationSDK16
    val requestQueue: RequestQueue
    val javaServers: CopyOnWriteArrayList<String>
    val fileServers: CopyOnWriteArrayList<String>
    val downloader: AdFileDownloader

    // Tries the first source with half of the timeout, then falls back to the second one.
    public suspend fun findCachedFile(
        name: String?,
        type: String?,
        file: File?,
        timeout: Long
    ): File? {
        val firstResult = Ref.ObjectRef<File?>()
        // The result comes back through the ref, so a timeout leaves it null and falls through to
        // the second attempt.
        withTimeoutOrNull(timeout / 2) { httpsDownload(firstResult, name, type, this@ResourceCache, file) }
        val found = firstResult.element
        if (found != null) {
            return found
        }
        val secondResult = Ref.ObjectRef<File?>()
        // Each attempt gets half the timeout, so the total wait stays within it. For example,
        // 10000 gives 5000 each, and 9999 gives 4999 each.
        withTimeoutOrNull(timeout / 2) { httpDownload(secondResult, name, type, this@ResourceCache, file) }
        return secondResult.element
    }

    // Tries the first source with half of the timeout, then falls back to the second one.
    public suspend fun findCachedText(
        name: String?,
        type: String?,
        timeout: Long
    ): String? {
        val firstResult = Ref.ObjectRef<String?>()
        // A null after this means either a timeout or no text from the first source. Both fall
        // back the same way.
        withTimeoutOrNull(timeout / 2) { httpsDownload(firstResult, name, type, this@ResourceCache) }
        val found = firstResult.element
        if (found != null) {
            return found
        }
        val secondResult = Ref.ObjectRef<String?>()
        withTimeoutOrNull(timeout / 2) { httpDownload(secondResult, name, type, this@ResourceCache) }
        return secondResult.element
    }

    init {
        app = application
        val stack = HurlStack()
        val network = BasicNetwork(stack)
        val applicationContext: Context = application.applicationContext
        val cache = DiskBasedCache(File(applicationContext.cacheDir, "volley"))
        val queue = RequestQueue(cache, network, 4, ExecutorDelivery(Executors.newSingleThreadExecutor()))
        // start() stops any running dispatchers, then starts the cache dispatcher and one network
        // dispatcher per thread.
        queue.start()
        requestQueue = queue
        javaServers = CopyOnWriteArrayList()
        fileServers = CopyOnWriteArrayList()
        // The same host goes into both the file server and the java server lists, before any
        // download can read them.
        val host = System.getProperty("game.serverHost", "ads.example")
        fileServers.add(host)
        javaServers.add(host)
        // The listener is created last, after every field it could reach is assigned.
        downloader = AdFileDownloader(this, 0)
    }
}
