/*
 * Sends requests whose responses are discarded, through its own lazily created client that adds
 * DefaultInterceptor and follows no redirects. Requests come from HttpClient.getRequest with
 * FORCE_NETWORK cache control, and post adds a JSON body serialized by JsonUtils. Unlike
 * HttpClient, nothing here catches what execute throws.
 */
package com.zenvovel.ads.network.http

import com.zenvovel.ads.okhttp.OkHttpClientFactory
import com.zenvovel.ads.okhttp.extensions.execute
import com.zenvovel.ads.utils.JsonUtils
import okhttp3.CacheControl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

internal object RequestFactory {

    private val jsonMediaType: MediaType by lazy { MediaType.get("application/json; charset=utf-8") }

    private val client: OkHttpClient by lazy {
        OkHttpClientFactory.create {
            addInterceptor(DefaultInterceptor)
            followRedirects(false)
            followSslRedirects(false)
        }
    }

    /* Public */

    suspend fun execute(request: Request) {
        client.execute(request)
    }

    operator suspend fun get(url: String) {
        // An empty or malformed URL gives a null request, so nothing is sent.
        getRequest(url)?.let { execute(it) }
    }

    suspend fun post(url: String, body: Any) {
        getRequest(url) { setJsonBody(body) }?.let { execute(it) }
    }

    /* Private */

    private fun getRequest(url: String, block: (Request.Builder.() -> Unit)? = null): Request? {
        return HttpClient.getRequest(url) {
            cacheControl(CacheControl.FORCE_NETWORK)
            // Runs after cacheControl is set, so a caller's block could replace it.
            block?.invoke(this)
        }
    }

    private fun Request.Builder.setJsonBody(body: Any) {
        // Calling post on the builder also makes the method POST.
        post(body.toJsonRequestBody())
    }

    private fun Any.toJsonRequestBody(): RequestBody =
        RequestBody.create(jsonMediaType, JsonUtils.toJson(this))
}
