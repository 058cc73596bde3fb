// Compile-only stand-in for the shrunk media3 audio-offload listener lock (dead op 18 of SwitchRunnable.kt).
package a0;

public class g_2 {
}
