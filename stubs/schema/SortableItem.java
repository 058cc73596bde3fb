// Stand-in for androidx.room.util.TableInfo.Column (final) under a renamed name, with the app's argument order
// (primaryKeyPosition, createdFrom, name, type, defaultValue, notNull); it builds the real column.
package schema;

import androidx.room.util.TableInfo;

public final class SortableItem {
    public final TableInfo.Column column;

    public SortableItem(int primaryKeyPosition, int createdFrom, String name, String type, String defaultValue, boolean notNull) {
        this.column = new TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, createdFrom);
    }
}
