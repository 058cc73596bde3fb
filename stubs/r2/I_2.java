// Compile-only stand-in for the shrunk guava ImmutableList in PlaylistClient's dead media3 MediaPeriodQueueTracker copy.
package r2;

public class I_2 {
    public boolean isEmpty() {
        return true;
    }

    public int size() {
        return 0;
    }

    public Object get(int index) {
        return null;
    }

    public boolean contains(Object element) {
        return false;
    }
}
