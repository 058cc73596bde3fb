// Stand-in for androidx.room.RoomDatabase.Builder under a renamed name. The app writes the builder's journalMode and
// callbacks fields; build() hands them and the migrations on to the real builder.
package roomdb;

import androidx.room.migration.Migration;
import java.util.ArrayList;
import java.util.List;

public final class DatabaseBuilder {
    private final androidx.room.RoomDatabase.Builder<? extends androidx.room.RoomDatabase> builder;
    public androidx.room.RoomDatabase.JournalMode journalMode = androidx.room.RoomDatabase.JournalMode.AUTOMATIC;
    public final List<androidx.room.RoomDatabase.Callback> callbacks = new ArrayList<>();

    DatabaseBuilder(androidx.room.RoomDatabase.Builder<? extends androidx.room.RoomDatabase> builder) {
        this.builder = builder;
    }

    public DatabaseBuilder addMigrations(Migration... migrations) {
        builder.addMigrations(migrations);
        return this;
    }

    public RoomDatabase build() {
        builder.setJournalMode(journalMode);
        for (androidx.room.RoomDatabase.Callback callback : callbacks) {
            builder.addCallback(callback);
        }
        return (RoomDatabase) builder.build();
    }
}
