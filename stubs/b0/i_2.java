// Compile-only stand-in for the shrunk media3 MediaMetricsListener (its PlaybackSession d; dead ops 13-17 of SwitchRunnable.kt).
package b0;

import android.media.metrics.PlaybackSession;

public class i_2 {
    public PlaybackSession d;

    public i_2() {
    }

    /** create(context, playbackSession), as the dead mode 3 of app/catalog/sync/TaskRunnable.java builds it. */
    public i_2(android.content.Context context, PlaybackSession playbackSession) {
        this.d = playbackSession;
    }
}
