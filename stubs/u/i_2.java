// Compile-only stand-in for the shrunk core NotificationManagerCompat.Api24Impl; dead code only (MediaHelper.checkPermission).
package u;

public final class i_2 {
    private i_2() {}

    public static boolean a(android.app.NotificationManager notificationManager) { return true; }
}
