// Compile-only stand-in for the shrunk guava ImmutableMap.Builder (s = put, a = buildOrThrow) in PlaylistClient's dead
// media3 MediaPeriodQueueTracker copy.
// Also the owner of the dead mode 6 of com/garleria/tv/ChannelTask.java: l its listener.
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

    /** The legacy stub's listener (dead mode 6 of com/garleria/tv/ChannelTask.java). */
    public Object l;
}
