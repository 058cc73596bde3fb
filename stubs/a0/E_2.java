// Compile-only stand-in for the shrunk media3 ExoPlayerImpl, as the dead ops 11 and 18 of
// app/tasks/SwitchRunnable.kt use it (playback-info update, analytics collector).
package a0;

import java.util.List;

public class E_2 {
    public int P;
    public int Q;
    public boolean R;
    public g0_2 s0;
    public int t0;
    public long u0;
    public List x;
    public T.f0_2 w;
    public Analytics A;

    public void V0(g0_2 playbackInfo, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason,
                   long discontinuityWindowStartPositionUs, int ignoredSeekIndex, boolean repeatCurrentMediaItem) {
    }

    /** The analytics collector (W = sendEvent, T = generateEventTime, l.e = current media period id). */
    public static class Analytics extends b0.d {
        public Queue l;

        public void W(Object eventTime, int eventFlag, b0.b_2 event) {
        }

        public Object T(o0.E_2 mediaPeriodId) {
            return null;
        }
    }

    public static class Queue {
        public Object e;
    }

    /** getCurrentTimeline, getCurrentPeriodIndex, isPlayingAd, getContentPosition, getCurrentAdGroupIndex,
     * getCurrentAdIndexInAdGroup (PlaylistClient's dead MediaPeriodQueueTracker copy) */
    public T.i0_2 v() {
        return null;
    }

    public int H() {
        return 0;
    }

    public boolean i() {
        return false;
    }

    public long t0() {
        return 0L;
    }

    public int r0() {
        return -1;
    }

    public int s0() {
        return -1;
    }
}
