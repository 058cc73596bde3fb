// Compile-only stand-in for the shrunk media3 Timeline.Period (e = positionInWindowUs) in dead copies.
package T;

public class f0_2 {
    public long e;

    /** getAdGroupIndexForPositionUs (PlaylistClient's dead MediaPeriodQueueTracker copy) */
    public int b(long positionUs) {
        return -1;
    }
}
