// Compile-only stand-in for the shrunk okhttp3.internal.tls.TrustRootIndex (CustomTrustRootIndex is a dead copy).
package S3;

public interface d {
    java.security.cert.X509Certificate a(java.security.cert.X509Certificate cert);
}
