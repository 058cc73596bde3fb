// Compile-only stand-in for a shrunk media3 audio-sink value (dead op 19 of SwitchRunnable.kt).
package c0;

public class i_2 {
}
