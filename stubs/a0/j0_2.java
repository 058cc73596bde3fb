// Compile-only stand-in for the shrunk media3 PlayerMessage (target a, type c, payload d_2, a(processed);
// dead op 12 of SwitchRunnable.kt).
package a0;

public class j0_2 {
    public Target a;
    public int c;
    public Object d_2;

    public void a(boolean processed) {
    }

    public interface Target {
        void d(int messageType, Object payload) throws n_2;
    }
}
