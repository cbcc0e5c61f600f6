/*
 * Provides TLS support for Android 10 (Q) and later through the framework SSLSocket API. It reads
 * the negotiated ALPN protocol and writes the offered protocol list into the socket's
 * SSLParameters.
 */
package net.ralmero.platform

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLParameters
import javax.net.ssl.SSLSocket
import net.ralmero.util.PlatformChecks

class AndroidSocketAdapter : Platform {

  override fun isSupported(): Boolean =
      PlatformChecks.isAndroid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

  override fun isSupportedSocket(socket: SSLSocket) = SSLSockets.isSupportedSocket(socket)

  override fun getSelectedProtocol(socket: SSLSocket): String? {
    var protocol: String? = socket.getApplicationProtocol()
    // SSLSocket gives an empty string when ALPN was not used, so both null and empty map to null.
    return (if (protocol == null || protocol == "") null else protocol)
  }

  override fun configureTlsExtensions(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    try {
      com.google.android.gms.common.stats.a_2.w(sslSocket)
      val sslParameters: SSLParameters = sslSocket.getSSLParameters()

      sslParameters.setApplicationProtocols(PlatformChecks.protocolNames(protocols).toTypedArray<String>())
      // The parameters are a copy, so they must be set back for the new protocol list to apply.
      sslSocket.setSSLParameters(sslParameters)
    } catch (e: IllegalArgumentException) {
      // Rethrown as an IOException with the original kept as the cause.
      throw IOException("Android internal error", e)
    }
  }
}
