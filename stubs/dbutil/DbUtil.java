// Stand-in for Room's androidx.room.util.SQLiteStatementUtil under a renamed name (columnIndex = getColumnIndexOrThrow).
package dbutil;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

public final class DbUtil {
    private DbUtil() {}

    public static int columnIndex(SQLiteStatement statement, String name) {
        return SQLiteStatementUtil.getColumnIndexOrThrow(statement, name);
    }
}
