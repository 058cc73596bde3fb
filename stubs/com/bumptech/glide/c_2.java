// Stand-in for the shrunk static holder com.bumptech.glide.c_2 (not Glide): Room's DBUtil. y = performBlocking, handing the
// block a u1.a_2 wrapper of the connection (the app casts it to its own connection names); g = dropFtsSyncTriggers.
// k and A are compile-only (AppCompat getColorStateList and WorkManager's query, only in dead copies).
package com.bumptech.glide;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;
import kotlin.jvm.functions.Function1;

public final class c_2 {
    private c_2() {}

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object y(RoomDatabase db, boolean readOnly, boolean inTransaction, Function1 block) {
        return DBUtil.performBlocking(db, readOnly, inTransaction,
                (Function1<SQLiteConnection, Object>) connection -> block.invoke(u1.a_2.wrap(connection)));
    }

    public static void g(SQLiteConnection connection) { DBUtil.dropFtsSyncTriggers(connection); }

    public static ColorStateList k(Context context, int id) { return null; }

    public static Cursor A(Object db, Object query) { return null; }
}
