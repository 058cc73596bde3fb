// Compile-only stand-in for the shrunk media3 Player as the dead ButtonClickListener types 3 and 5 use it.
package T;

public class Z_2 {
    public boolean V(int command) {
        return false;
    }

    public o0_2 B() {
        return null;
    }

    public void l(o0_2 parameters) {
    }
}
