// Stand-in for Room's androidx.room.util.SQLiteConnectionUtil under a renamed name (changedRows = getTotalChangedRows).
package storage;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;

public final class SessionManager {
    private SessionManager() {}

    public static int changedRows(SQLiteConnection connection) { return SQLiteConnectionUtil.getTotalChangedRows(connection); }
}
