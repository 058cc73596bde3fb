// Compile-only stand-in for the shrunk media3-session PlayerWrapper (x getPlaybackState, V isCommandAvailable, d prepare,
// T seekToDefaultPosition, R play) in the dead default mode of app/catalog/sync/TaskRunnable.java.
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
}
