// Compile-only stand-in for the shrunk media3 Log (h = e(tag, message, throwable)) in dead copies.
package W;

public final class a_2 {
    private a_2() {}

    public static void h(String tag, String message, Throwable throwable) {
    }
}
