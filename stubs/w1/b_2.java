// Compile-only stand-in for the shrunk sqlite-framework FrameworkSQLiteDatabase (only in a dead CoreUtils copy).
package w1;

public class b_2 {
    public android.database.sqlite.SQLiteDatabase i;

    public b_2(android.database.sqlite.SQLiteDatabase database) {}
}
