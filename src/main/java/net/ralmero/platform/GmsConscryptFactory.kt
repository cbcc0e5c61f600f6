/*
 * Recognises sockets whose class is in the Play services Conscrypt package. It wraps them by
 * walking up the socket's class hierarchy to OpenSSLSocketImpl.
 */
package net.ralmero.platform

import javax.net.ssl.SSLSocket

class GmsConscryptFactory : PlatformFactory {
  override fun matches(socket: SSLSocket): Boolean {
    return socket.javaClass.name.startsWith("com.google.android.gms.org.conscrypt.")
  }

  override fun create(socket: SSLSocket): Platform {
    var clazz: Class<*> = socket.javaClass
    val initialClass = clazz

    // Find the superclass named OpenSSLSocketImpl
    while (clazz.simpleName != "OpenSSLSocketImpl") {
      // Reaching a null superclass, past Object, ends the search with an AssertionError naming the
      // starting class.
      clazz = clazz.superclass ?: throw AssertionError(
          "No OpenSSLSocketImpl superclass of socket of type $initialClass")
    }

    return OpenSslSocketAdapter(clazz)
  }
}
