// Compile-only stand-in for the shrunk media3 MediaSource.MediaPeriodId (a = periodUid, b = isAd) in dead copies.
package o0;

public class E_2 {
    public Object a;

    public boolean b() {
        return false;
    }

    /** adGroupIndex, adIndexInAdGroup, nextAdGroupIndex (PlaylistClient's dead MediaPeriodQueueTracker copy) */
    public int b;
    public int c;
    public int e;
}
