/*
 * Adds a User-Agent header to each request, preferring UserAgentProvider's value and otherwise a
 * fixed string of SDK version and Android API level.
 */
package com.zenvovel.ads.network.http

import android.os.Build
import com.zenvovel.ads.ZenvovelSdk
import com.zenvovel.ads.device.UserAgentProvider
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal object UserAgentInterceptor : Interceptor {

    /**
     * Computed once on first use, so the version string is read only once.
     */
    private val defaultUserAgent by lazy { userAgent() }

    private fun userAgent(): String =
        "AdSdk/${ZenvovelSdk.getVersion()} Android/${Build.VERSION.SDK_INT}"

    /* Interceptor */

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request.withUserAgent())
    }

    /* Private */

    private fun Request.withUserAgent(): Request {
        // The provider is asked on every request, so a value it returns later takes effect at
        // once.
        val userAgent = UserAgentProvider.get() ?: defaultUserAgent
        return newBuilder().apply {
            // addHeader appends, so any User-Agent already on the request stays alongside this
            // one.
            addHeader("User-Agent", userAgent)
        }.build()
    }

}
