// Compile-only stand-in for the shrunk media3 Metadata.Entry (a/b/c = wrapped bytes/format, populateMediaMetadata); dead copies only.
package T;

public interface M_2 {
    byte[] a();

    q_2 b();

    void c(K_2 builder);
}
