// Compile-only stand-in for the shrunk media3 MediaMetricsListener (its PlaybackSession d; dead ops 13-17 of SwitchRunnable.kt).
package b0;

import android.media.metrics.PlaybackSession;

public class i_2 {
    public PlaybackSession d;
}
