// Stand-in for androidx.sqlite.SQLiteConnection under a renamed name (Room hands the app u1.a_2 wrappers of it).
package sql;

import androidx.sqlite.SQLiteConnection;

public interface Connection extends SQLiteConnection {
    @Override
    Statement prepare(String sql);
}
