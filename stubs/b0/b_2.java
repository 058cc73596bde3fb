// Compile-only stand-in for a shrunk media3 analytics event lambda (dead op 18 of SwitchRunnable.kt).
package b0;

public class b_2 {
    public b_2(int kind) {
    }
}
