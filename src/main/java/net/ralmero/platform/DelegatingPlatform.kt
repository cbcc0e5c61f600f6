/*
 * Forwards ALPN reads and TLS configuration to a platform that is built lazily. Before a delegate
 * exists, calls on sockets the factory rejects return null or do nothing. After a delegate exists,
 * it serves every socket passed in, whether or not it matches.
 */
package net.ralmero.platform

import javax.net.ssl.SSLSocket

/**
 * Platform whose delegate is created by [factory] for the first socket that the factory matches.
 */
internal class DelegatingPlatform(
  val factory: PlatformFactory
) : Platform {

  /**
   * Once set it is never replaced or cleared.
   */
  var delegate: Platform? = null

  override fun isSupportedSocket(socket: SSLSocket): Boolean {
    return factory.matches(socket)
  }

  override fun getSelectedProtocol(socket: SSLSocket): String? {
    val delegate = getDelegate(socket) ?: return null
    return delegate.getSelectedProtocol(socket)
  }

  override fun configureTlsExtensions(
    sslSocket: SSLSocket,
    hostname: String?,
    protocols: List<Protocol>
  ) {
    val delegate = getDelegate(sslSocket) ?: return
    delegate.configureTlsExtensions(sslSocket, hostname, protocols)
  }

  @Synchronized
  fun getDelegate(socket: SSLSocket): Platform? {
    if (delegate == null && factory.matches(socket)) {
      delegate = factory.create(socket)
    }
    return delegate
  }

  /**
   * Reports true regardless of the factory, since support is decided per socket.
   */
  override fun isSupported() = true
}
