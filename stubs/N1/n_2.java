// Compile-only stand-in for the shrunk media3 LoudnessCodecController in PlaylistClient's dead MediaCodecAdapter.Configuration
// constructor.
package N1;

public class n_2 {
}
