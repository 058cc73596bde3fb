// Stand-in for androidx.room.util.TableInfo.Index (final) under a renamed name; it builds the real index.
package schema;

import androidx.room.util.TableInfo;
import java.util.List;

public final class SortableList {
    public final TableInfo.Index index;

    public SortableList(String name, boolean unique, List<String> columns, List<String> orders) {
        this.index = new TableInfo.Index(name, unique, columns, orders);
    }
}
