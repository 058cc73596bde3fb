// Compile-only stand-in for a shrunk media3 holder whose static a_3 dead copies read (SwitchRunnable.kt op 18).
package W;

public final class C_2 {
    public static Object a_3;

    private C_2() {}

    /** Util.msToUs (PlaylistClient's dead MediaPeriodQueueTracker copy) */
    public static long O(long timeMs) {
        return timeMs;
    }
}
