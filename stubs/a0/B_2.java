// Compile-only stand-in for the shrunk media3 ExoPlayerImpl listener holder (player i; dead op 18 of SwitchRunnable.kt).
package a0;

public class B_2 {
    public E_2 i;
}
