// Compile-only stand-in for sqlite-framework's FrameworkSQLiteOpenHelper.DBRefHolder in app.core.BackgroundTask's dead case 9.
package room;

public class RefHolder {
    public RefHolder(int kind, boolean flag) {
    }
}
