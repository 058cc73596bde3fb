// Stand-in for the shrunk name of androidx.room.InvalidationTracker: the real class.
package m1;

import androidx.room.InvalidationTracker;
import java.util.Map;
import java.util.Set;

public class l_2 extends InvalidationTracker {
    public l_2(androidx.room.RoomDatabase database, Map<String, String> shadowTablesMap,
               Map<String, Set<String>> viewTables, String... tableNames) {
        super(database, shadowTablesMap, viewTables, tableNames);
    }
}
