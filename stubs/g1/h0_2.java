// Compile-only stand-in for the shrunk media3-session PlayerWrapper (x getPlaybackState, V isCommandAvailable, d prepare,
// T seekToDefaultPosition, R play) in the dead default mode of app/catalog/sync/TaskRunnable.java.
// Also X setMediaItems and h addMediaItems, for the dead mode 6 of com/garleria/tv/ChannelTask.java.
package g1;

public class h0_2 {
    public int x() {
        return 1;
    }

    public boolean V(int command) {
        return false;
    }

    public void d() {
    }

    public void T() {
    }

    public void R() {
    }

    /** setMediaItems (dead mode 6 of com/garleria/tv/ChannelTask.java). */
    public void X(java.util.List items) {
    }

    /** addMediaItems(index, items) (dead mode 6 of com/garleria/tv/ChannelTask.java). */
    public void h(int index, java.util.List items) {
    }
}
