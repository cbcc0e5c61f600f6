package com.zenvovel.ads.network.http

import com.zenvovel.ads.ZenvovelLog
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

/* Properties */

/**
 * HTTP logging interceptor
 */
internal val loggingInterceptor: Interceptor get() = loggingInterceptor_

/* Variables */

private val loggingInterceptor_ = HttpLoggingInterceptor(::logVerbose)
    .apply { setLevel(HttpLoggingInterceptor.Level.BODY) }

/* Helpers */

private fun logVerbose(message: String) =
    ZenvovelLog.v(message)
