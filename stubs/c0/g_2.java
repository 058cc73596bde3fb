// Compile-only stand-in for a shrunk media3 audio event runnable (dead op 19 of SwitchRunnable.kt).
package c0;

public class g_2 implements Runnable {
    public g_2(B_2.Dispatcher dispatcher, Object value, int kind) {
    }

    @Override
    public void run() {
    }
}
