// Compile-only stand-in for the shrunk guava ImmutableMap.Builder (s = put, a = buildOrThrow) in PlaylistClient's dead
// media3 MediaPeriodQueueTracker copy.
package B0;

public class b_2 {
    public b_2(int expectedSize) {
    }

    public b_2 s(Object key, Object value) {
        return this;
    }

    public Object a() {
        return null;
    }
}
