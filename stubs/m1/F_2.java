// Stand-in for the shrunk name of androidx.room.RoomDatabase. The generated database overrides the shrunk methods
// (f createOpenDelegate, e createInvalidationTracker, d createAutoMigrations, k getRequiredAutoMigrationSpecClasses,
// m getRequiredTypeConverterClasses); the real ones hand on to them. j/L/s = getOpenHelper().getWritableDatabase().execSQL.
package m1;

import androidx.emoji2.text.f_2;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import kotlin.reflect.KClass;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class F_2 extends roomdb.RoomDatabase {
    public abstract f_2 f();

    public abstract l_2 e();

    public abstract List d(LinkedHashMap autoMigrationSpecs);

    public abstract Set k();

    public abstract LinkedHashMap m();

    @Override
    protected RoomOpenDelegateMarker createOpenDelegate() { return f(); }

    @Override
    protected InvalidationTracker createInvalidationTracker() { return e(); }

    @Override
    public List<Migration> createAutoMigrations(Map<KClass<? extends AutoMigrationSpec>, ? extends AutoMigrationSpec> autoMigrationSpecs) {
        return d(new LinkedHashMap(autoMigrationSpecs));
    }

    @Override
    public Set<KClass<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecClasses() { return k(); }

    @Override
    protected Map<KClass<?>, List<KClass<?>>> getRequiredTypeConverterClasses() { return m(); }

    public final OpenHelper j() { return new OpenHelper(getOpenHelper()); }

    /** SupportSQLiteOpenHelper as the app calls it: L = getWritableDatabase. */
    public static final class OpenHelper {
        private final SupportSQLiteOpenHelper helper;

        OpenHelper(SupportSQLiteOpenHelper helper) { this.helper = helper; }

        public Database L() { return new Database(helper.getWritableDatabase()); }
    }

    /** SupportSQLiteDatabase as the app calls it: s = execSQL(sql, bindArgs). */
    public static final class Database {
        private final SupportSQLiteDatabase db;

        Database(SupportSQLiteDatabase db) { this.db = db; }

        public void s(String sql, Object[] bindArgs) { db.execSQL(sql, bindArgs); }
    }
}
