// Compile-only stand-in for the shrunk core NotificationManagerCompat; dead code only (MediaHelper.checkPermission).
package u;

public class j_2 {
    public android.app.NotificationManager a;

    public j_2(android.content.Context context) {}
}
