// Compile-only stand-in for exoplayer's LoudnessCodecController listener adapter; dead code only (app.compat.MediaCompat).
package j0;

public class i_2 implements android.media.LoudnessCodecController.OnLoudnessCodecUpdateListener {
}
