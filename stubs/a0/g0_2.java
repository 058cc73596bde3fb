// Compile-only stand-in for the shrunk media3 PlaybackInfo (timeline a, period id b, position d, s; dead op 11 of SwitchRunnable.kt).
package a0;

public class g0_2 {
    public T.i0_2 a;
    public o0.E_2 b;
    public long d;
    public long s;
}
