// Compile-only stand-in for Room's RoomSQLiteQuery (only in UserDataBackup's dead PreferenceDao_Impl copy).
package room;

public class RoomSQLiteQuery {
    public static RoomSQLiteQuery acquire(String sql, int argumentCount) { return new RoomSQLiteQuery(); }

    public void bindString(String value, int index) {}

    public void release() {}
}
