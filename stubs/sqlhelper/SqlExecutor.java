// Stand-in for androidx.sqlite.SQLite (the execSQL extension) under a renamed name.
package sqlhelper;

import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

public final class SqlExecutor {
    private SqlExecutor() {}

    public static void execSql(SQLiteConnection connection, String sql) { SQLite.execSQL(connection, sql); }
}
