// Compile-only stand-in for the shrunk media3 Log (h = e(tag, message, throwable)) in dead copies.
package W;

public final class a_2 {
    private a_2() {}

    public static void h(String tag, String message, Throwable throwable) {
    }

    /** w(tag, message) and w(tag, message, throwable) (dead modes 3 and 4 of app/catalog/sync/TaskRunnable.java) */
    public static void p(String tag, String message) {
    }

    public static void q(String tag, String message, Throwable throwable) {
    }
}
