// Stand-in for androidx.sqlite.db.SupportSQLiteDatabase under a renamed name, with the one member the app calls
// (migration.Migration and roomdb.Callback hand the real database on through it).
package sqlite;

public interface SqlDatabase {
    void execSQL(String sql);
}
