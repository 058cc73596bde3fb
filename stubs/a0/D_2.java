// Compile-only stand-in for the shrunk media3 ExoPlayerImpl.MediaSourceHolderSnapshot (timeline c; dead op 11 of SwitchRunnable.kt).
package a0;

public class D_2 {
    public T.i0_2 c;
}
