// Compile-only stand-in for media3's Log as a dead copy names it (app/database/ServiceFactory).
package mediautil;

public final class Log2 {
    public static void warn(String tag, String message, Throwable throwable) {}
}
