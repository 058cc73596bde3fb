// Compile-only stand-in for the shrunk media3 MediaCodecInfo in PlaylistClient's dead MediaCodecAdapter.Configuration
// constructor.
package j0;

public class o_2 {
}
