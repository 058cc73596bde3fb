// Compile-only stand-in for the shrunk media3 Timeline (p = isEmpty, g = getPeriodByUid) in dead copies.
package T;

public class i0_2 {
    public boolean p() {
        return true;
    }

    public f0_2 g(Object periodUid, f0_2 period) {
        return period;
    }
}
