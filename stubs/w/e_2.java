// Stand-in for the shrunk static holder w.e_2: Room's SQLiteConnectionUtil (w = getTotalChangedRows) as a forwarder;
// i is compile-only (guava Preconditions.checkArgument, only in a dead CoreUtils copy).
package w;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteConnection;

public final class e_2 {
    private e_2() {}

    public static int w(SQLiteConnection connection) { return SQLiteConnectionUtil.getTotalChangedRows(connection); }

    public static void i(boolean expression, String template, long value) {}
}
