// Stand-in for the enum androidx.room.RoomDatabase.JournalMode under a renamed name; roomdb.DatabaseBuilder hands it on.
package roomdb;

public enum JournalMode {
    AUTOMATIC,
    TRUNCATE,
    WRITE_AHEAD_LOGGING;

    androidx.room.RoomDatabase.JournalMode real() {
        return androidx.room.RoomDatabase.JournalMode.valueOf(name());
    }
}
