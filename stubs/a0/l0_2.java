// Compile-only stand-in for the shrunk media3 PlaylistTimeline (its child timelines k; dead op 11 of SwitchRunnable.kt).
package a0;

public class l0_2 extends T.i0_2 {
    public Object[] k;
}
