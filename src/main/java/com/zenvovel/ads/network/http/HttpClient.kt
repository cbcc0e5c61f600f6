/*
 * Lazily builds one shared OkHttp client with a disk Cache whose directory and size come from
 * CacheUtils, and runs requests through it, turning any exception into null. The cache method
 * builds a request from a URL and reads the body with consume, while fetchStream and fetchBytes
 * map the body to a stream or a byte array. Requests built by getRequest are also used by
 * RequestFactory.
 */
package com.zenvovel.ads.network.http

import android.content.Context
import com.zenvovel.ads.cache.utils.CacheUtils
import com.zenvovel.ads.okhttp.OkHttpClientFactory
import com.zenvovel.ads.okhttp.extensions.consume
import com.zenvovel.ads.okhttp.extensions.execute
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.InputStream

internal object HttpClient {

    /* Variables */

    private var client: OkHttpClient? = null

    /* Public */

    suspend fun cache(context: Context, url: String): Boolean {
        val request = getRequest(url) ?: return false
        // A non-null result from fetch counts as success, so any exception while building the
        // client or executing reports false.
        return fetch(context, request, ResponseBody::consume) != null
    }

    suspend fun fetchStream(context: Context, request: Request): InputStream? =
        fetch(context, request) { it.byteStream() }

    suspend fun fetchBytes(context: Context, request: Request): ByteArray? =
        fetch(context, request) { it.bytes() }

    /* Setup */

    private fun createCache(context: Context): Cache {
        val directory = CacheUtils.getDirectory(context)
        val maxSize = CacheUtils.getMaxSize(directory)
        return Cache(directory, maxSize)
    }

    /**
     * Synchronized so concurrent first calls create only one client and one Cache over the same
     * directory.
     */
    @Synchronized
    private fun getClient(context: Context): OkHttpClient =
        client ?: run {
            // Keeps the application context, so the stored client does not hold the caller's
            // Context.
            val appContext = context.applicationContext
            createClient(appContext).also { client = it }
        }

    private fun createClient(context: Context): OkHttpClient {
        val cache = createCache(context)
        return OkHttpClientFactory.create { cache(cache) }
    }

    /* Helpers */

    fun getRequest(url: String?, block: (Request.Builder.() -> Unit)? = null): Request? =
        runCatching {
            // A null or empty URL yields null before building, and a malformed URL that makes
            // url() throw also yields null through runCatching.
            if (url.isNullOrEmpty()) return@runCatching null
            // The block runs after the URL is set, so it can add headers, a method or a body.
            Request.Builder().url(url).apply { block?.invoke(this) }.build()
        }.getOrNull()

    private suspend fun <T> fetch(
        context: Context,
        request: Request,
        block: (ResponseBody) -> T
    ): T? =
        runCatching {
            getClient(context).execute(request, block)
        }.getOrNull()

}
