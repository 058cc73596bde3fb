// Stand-in for androidx.room.RoomDatabase.Callback under a renamed name: onOpen hands the database on as sqlite.SqlDatabase.
package roomdb;

import androidx.sqlite.db.SupportSQLiteDatabase;
import sqlite.SqlDatabase;

public abstract class Callback extends androidx.room.RoomDatabase.Callback {
    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        onOpen((SqlDatabase) db::execSQL);
    }

    public void onOpen(SqlDatabase db) {}
}
