// Stand-in for the shrunk name of androidx.sqlite.SQLiteConnection: a wrapper that hands every call on to Room's
// connection (P = prepare). It is also the app's sqlite.SqlConnection and sql.Connection, so one object serves every
// name the app casts a connection to; com.bumptech.glide.c_2 and androidx.emoji2.text.f_2 make it.
package u1;

import androidx.sqlite.SQLiteConnection;

public final class a_2 implements sqlite.SqlConnection, sql.Connection {
    private final SQLiteConnection connection;

    private a_2(SQLiteConnection connection) {
        this.connection = connection;
    }

    public static a_2 wrap(SQLiteConnection connection) {
        return connection instanceof a_2 ? (a_2) connection : new a_2(connection);
    }

    public c_2 P(String sql) { return prepare(sql); }

    @Override
    public c_2 prepare(String sql) { return new c_2(connection.prepare(sql)); }

    @Override
    public void close() { connection.close(); }
}
