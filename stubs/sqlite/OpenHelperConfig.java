// Compile-only stand-in for sqlite-framework's FrameworkSQLiteOpenHelper fields read by app.core.BackgroundTask's dead case 9.
package sqlite;

import android.content.Context;

public class OpenHelperConfig {
    public Context context;
    public String name;
    public Object callback;
    public boolean useNoBackupDirectory;
    public boolean allowDataLossOnRecovery;
    public boolean writeAheadLoggingEnabled;
}
