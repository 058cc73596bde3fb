// Stand-in for androidx.sqlite.SQLiteStatement under a renamed name; bindText takes (value, index), the order the app passes.
package sql;

import androidx.sqlite.SQLiteStatement;

public interface Statement extends SQLiteStatement {
    void bindText(String value, int index);
}
