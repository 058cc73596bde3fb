// Compile-only stand-in for a shrunk media3 type in the dead empty Player.Listener overrides (never called).
package T;

public class V_2 {
    /** Player.Commands.EMPTY, read by the dead default mode of app/catalog/sync/TaskRunnable.java. */
    public static Object b;
}
