/*
 * Platform for BouncyCastle JSSE sockets, enabled when BouncyCastleState reports the provider as
 * available. It reads the negotiated ALPN protocol from a BCSSLSocket.
 */
package net.ralmero.platform

import javax.net.ssl.SSLSocket
import net.ralmero.provider.BouncyCastleState
import net.ralmero.util.PlatformChecks
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastlePlatform : Platform {
  override fun isSupported(): Boolean {
    return BouncyCastleState.isAvailable
  }

  override fun isSupportedSocket(socket: SSLSocket): Boolean = false

  override fun getSelectedProtocol(socket: SSLSocket): String? {
    // A socket that is not a BCSSLSocket throws ClassCastException here; an empty or null protocol
    // becomes null.
    val protocol = (socket as BCSSLSocket).applicationProtocol

    return if (protocol == null || protocol == "") null else protocol
  }

  override fun configureTlsExtensions(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    if (isSupportedSocket(sslSocket)) {
      (sslSocket as BCSSLSocket).apply {
        // The parameters are read, changed and assigned back through the setter so the socket
        // receives the new ALPN list.
        parameters = parameters.apply {
          applicationProtocols = PlatformChecks.protocolNames(protocols).toTypedArray()
        }
      }
    }
  }

  companion object {
    /**
     * JvmField exposes the shared factory as a static field to Java callers.
     */
    @kotlin.jvm.JvmField
    val FACTORY = BouncyCastleFactory()
  }
}
