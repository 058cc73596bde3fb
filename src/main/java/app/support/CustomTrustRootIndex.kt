/*
 * Adapts an X509TrustManager to OkHttp's TrustRootIndex by invoking a supplied Method on it and
 * returning the certificate of the TrustAnchor it yields. Equality, hashing and the text form all
 * derive from the two constructor values.
 */
package app.support

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.security.cert.TrustAnchor
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.TrustRootIndex

// Finds the trusted issuer certificate through a reflected lookup on the trust manager.
class CustomTrustRootIndex(
  val trustManager: X509TrustManager,
  val findByIssuerAndSignatureMethod: Method,
) : TrustRootIndex {
  /**
   * An exception thrown inside the reflected method maps to null, meaning no issuer was found. An
   * access failure is treated as impossible and becomes AssertionError.
   */
  override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
    try {
      val trustAnchor = findByIssuerAndSignatureMethod.invoke(trustManager, cert) as TrustAnchor
      return trustAnchor.trustedCert
    } catch (e: IllegalAccessException) {
      throw AssertionError("unable to get issues and signature", e)
    } catch (e: InvocationTargetException) {
      return null
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is CustomTrustRootIndex) return false

    if (trustManager != other.trustManager) return false
    if (findByIssuerAndSignatureMethod != other.findByIssuerAndSignatureMethod) return false

    return true
  }

  /**
   * Combines the same two fields that equals compares, so equal indexes share a hash.
   */
  override fun hashCode(): Int {
    var result = trustManager.hashCode()
    result = 31 * result + findByIssuerAndSignatureMethod.hashCode()
    return result
  }

  override fun toString(): String {
    return "CustomTrustRootIndex(trustManager=$trustManager, findByIssuerAndSignatureMethod=" +
      "$findByIssuerAndSignatureMethod)"
  }
}
