// Stand-in for androidx.sqlite.SQLiteConnection under a renamed name (Room hands the app u1.a_2 wrappers of it).
package sqlite;

import androidx.sqlite.SQLiteConnection;

public interface SqlConnection extends SQLiteConnection {
    @Override
    SqlStatement prepare(String sql);
}
