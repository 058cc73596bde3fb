// Compile-only stand-in for the shrunk media3 ExoPlaybackException (dead op 12 of SwitchRunnable.kt).
package a0;

public class n_2 extends Exception {
}
