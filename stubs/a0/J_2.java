// Compile-only stand-in for the shrunk media3 ExoPlayerImplInternal.PlaybackInfoUpdate (dead op 11 of SwitchRunnable.kt).
package a0;

public class J_2 {
    public int b;
    public boolean d_2;
    public int e;
    public Object f;
}
