/*
 * Adapts Android's X509TrustManagerExtensions to ChainCleaner. clean asks the platform to verify
 * the chain for the hostname and returns the chain the platform builds. A verification failure is
 * turned into SSLPeerUnverifiedException. Equality and hashing depend only on the identity of
 * trustManager.
 */
package net.ralmero.platform

import android.net.http.X509TrustManagerExtensions
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager
import net.ralmero.cert.ChainCleaner

class AndroidCertificateChainCleaner(
  val trustManager: X509TrustManager,
  val trustManagerExtensions: X509TrustManagerExtensions
) : ChainCleaner() {
  @Suppress("UNCHECKED_CAST")
  override fun clean(hostname: String, chain: List<Certificate>): List<Certificate> {
    // The cast is unchecked; an element that is not an X509Certificate makes this fail at runtime.
    val certificates = (chain as List<X509Certificate>).toTypedArray()
    try {
      return trustManagerExtensions.checkServerTrusted(certificates, "RSA", hostname)
    } catch (ce: CertificateException) {
      // The original CertificateException is kept as the cause, so its details survive the
      // rethrow.
      val ssle = SSLPeerUnverifiedException(ce.message)
      ssle.initCause(ce)
      throw ssle
    }
  }

  override fun equals(other: Any?): Boolean {
    // trustManagerExtensions is ignored, and the trust manager is compared by reference, matching
    // the identity-based hashCode.
    return other is AndroidCertificateChainCleaner && other.trustManager === trustManager
  }

  override fun hashCode(): Int = System.identityHashCode(trustManager)
}
