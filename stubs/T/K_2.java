// Compile-only stand-in for the shrunk media3 MediaMetadata.Builder (a = maybeSetArtworkData); dead copies only.
package T;

public class K_2 {
    public K_2 a(int pictureType, byte[] data) { return this; }
}
