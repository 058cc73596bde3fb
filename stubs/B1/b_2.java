// Stand-in for the shrunk static holder B1.b_2: Room's SQLiteStatementUtil (p = getColumnIndexOrThrow, j = getColumnIndex)
// as forwarders; t is compile-only (guava Futures.immediateFuture, only in a dead TaskRunnable branch); l is an unknown
// app static (StartupSupplier kind 1) whose value CatalogSyncer takes but never reads.
package B1;

import android.content.Context;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

public final class b_2 {
    private b_2() {}

    public static int p(SQLiteStatement statement, String name) { return SQLiteStatementUtil.getColumnIndexOrThrow(statement, name); }

    public static int j(SQLiteStatement statement, String name) { return SQLiteStatementUtil.getColumnIndex(statement, name); }

    public static Object t(Object value) { return null; }

    public static String l(Context context) { return ""; }
}
