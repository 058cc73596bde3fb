// Stand-in for Room's androidx.room.util.SQLiteStatementUtil under a renamed name (getColumnIndex = getColumnIndexOrThrow).
package sqlutil;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

public final class ColumnLookup {
    private ColumnLookup() {}

    public static int getColumnIndex(SQLiteStatement statement, String name) {
        return SQLiteStatementUtil.getColumnIndexOrThrow(statement, name);
    }
}
