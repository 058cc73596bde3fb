// Compile-only stand-in for a shrunk media3 static holder (x = LogSessionId equals LOG_SESSION_ID_NONE) in the dead
// mode 3 of app/catalog/sync/TaskRunnable.java.
package b0;

public final class h {
    private h() {
    }

    public static boolean x(Object logSessionId) {
        return false;
    }
}
