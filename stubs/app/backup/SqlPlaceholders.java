// Stand-in for Room's androidx.room.util.StringUtil under a renamed name.
package app.backup;

import androidx.room.util.StringUtil;

public final class SqlPlaceholders {
    private SqlPlaceholders() {}

    public static void appendPlaceholders(StringBuilder builder, int count) { StringUtil.appendPlaceholders(builder, count); }
}
