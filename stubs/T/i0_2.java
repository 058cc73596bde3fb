// Compile-only stand-in for the shrunk media3 Timeline (p = isEmpty, g = getPeriodByUid) in dead copies.
package T;

public class i0_2 {
    public boolean p() {
        return true;
    }

    public f0_2 g(Object periodUid, f0_2 period) {
        return period;
    }

    /** getIndexOfPeriod (PlaylistClient's dead MediaPeriodQueueTracker copy) */
    public int b(Object uid) {
        return -1;
    }

    /** getUidOfPeriod */
    public Object l(int periodIndex) {
        return null;
    }

    /** getPeriod(periodIndex, period, setIds) */
    public f0_2 f(int periodIndex, f0_2 period, boolean setIds) {
        return period;
    }
}
