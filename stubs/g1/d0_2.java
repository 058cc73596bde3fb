// Compile-only stand-in for the shrunk media3-session MediaSessionStub (e = its connected controllers manager: q get the
// sequenced future manager, A remove, f flush the command queue) in the dead mode 4 of app/catalog/sync/TaskRunnable.java.
package g1;

public class d0_2 {
    public Controllers e;

    public static class Controllers {
        public j0_2 q(r_2 controller) {
            return null;
        }

        public void A(r_2 controller) {
        }

        public void f(r_2 controller) {
        }
    }
}
