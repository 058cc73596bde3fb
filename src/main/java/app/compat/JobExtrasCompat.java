/*
 * Static helpers that write the "extraLongLived" and "EXTRA_IS_PERIODIC" boolean flags into a
 * job's PersistableBundle extras.
 */
package app.compat;

public abstract class JobExtrasCompat {

    public static void putNotLongLived(android.os.PersistableBundle extras) {
        extras.putBoolean("extraLongLived", false);
    }

    public static void putPeriodic(android.os.PersistableBundle extras, boolean v) {
        extras.putBoolean("EXTRA_IS_PERIODIC", v);
    }
}
