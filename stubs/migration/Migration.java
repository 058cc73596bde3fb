// Stand-in for androidx.room.migration.Migration under a renamed name: migrate hands the database on as sqlite.SqlDatabase.
package migration;

import androidx.sqlite.db.SupportSQLiteDatabase;
import sqlite.SqlDatabase;

public abstract class Migration extends androidx.room.migration.Migration {
    public Migration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        migrate((SqlDatabase) db::execSQL);
    }

    public abstract void migrate(SqlDatabase db);
}
