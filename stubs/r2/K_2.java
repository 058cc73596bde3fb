// Compile-only stand-in for the shrunk guava ImmutableMap in PlaylistClient's dead media3 MediaPeriodQueueTracker copy.
package r2;

public class K_2 {
    public Object get(Object key) {
        return null;
    }
}
