/*
 * Platform for Conscrypt sockets, enabled when ConscryptState reports Conscrypt as available.
 * Every call first checks Conscrypt.isConscrypt, so other socket types get null or are left
 * untouched.
 */
package net.ralmero.platform

import javax.net.ssl.SSLSocket
import net.ralmero.provider.ConscryptState
import net.ralmero.util.PlatformChecks
import org.conscrypt.Conscrypt

class ConscryptPlatform : Platform {

  override fun isSupported(): Boolean {
    return ConscryptState.isAvailable
  }

  override fun isSupportedSocket(socket: SSLSocket): Boolean = Conscrypt.isConscrypt(socket)

  override fun getSelectedProtocol(socket: SSLSocket): String? {
    // Other sockets give null without any Conscrypt call.
    return if (isSupportedSocket(socket)) Conscrypt.getApplicationProtocol(socket) else null
  }

  override fun configureTlsExtensions(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    if (isSupportedSocket(sslSocket)) {
      // Session tickets are turned on together with ALPN, only for sockets that Conscrypt
      // recognises.
      Conscrypt.setUseSessionTickets(sslSocket, true)
      Conscrypt.setApplicationProtocols(sslSocket,
          PlatformChecks.protocolNames(protocols).toTypedArray())
    }
  }

  companion object {
    @kotlin.jvm.JvmField
    val FACTORY = ConscryptFactory()
  }
}
