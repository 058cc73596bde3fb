// Compile-only stand-in for the shrunk media3 MediaCodecAudioRenderer (event dispatcher R0 with handler i;
// dead op 19 of SwitchRunnable.kt).
package c0;

public class B_2 {
    public Dispatcher R0;

    public static class Dispatcher {
        public Object i;
    }
}
