/*
 * Runs a single-value query. It binds each string argument as text, steps once, and returns the
 * first column of the first row as an int, or 0 when the query yields no row. Both switch branches
 * run the same code: variant 1 takes its case and every other value falls to default.
 */
package app.database;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import functions.Function1;
import sqlite.SqlConnection;
import sqlite.SqlStatement;

public final class PlaybackStateCountQuery implements Function1 {
    public final List<String> args;
    public final String sql;
    public final int variant;

    public PlaybackStateCountQuery(String sql, List<String> args, int variant) {
        this.sql = sql;
        this.args = args;
        this.variant = variant;
    }

    @Override
    public final Object execute(Object p0) {
        switch (this.variant) {
            default: {
                final SqlConnection _connection = (SqlConnection) p0;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                final SqlStatement _stmt = _connection.prepare(this.sql);
                try {
                    // Arguments are bound in list order to the 1-based positions 1, 2, 3 and so
                    // on, so the SQL needs one placeholder per argument.
                    int _argIndex = 1;
                    for (final String _item : this.args) {
                        _stmt.bindText(_item, _argIndex);
                        ++_argIndex;
                    }
                    final boolean _tmp = _stmt.step();
                    int n;
                    if (_tmp) {
                        // The long is narrowed to int, so a value above Integer.MAX_VALUE would
                        // wrap around.
                        n = (int)_stmt.getLong(0);
                    } 
                    else {
                        n = 0;
                    }
                    return n;
                }
                finally {
                    // Closing in finally releases the statement whether the query returns or
                    // throws.
                    _stmt.close();
                }
            }
            case 1: {
                final SqlConnection _connection = (SqlConnection) p0;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                final SqlStatement _stmt = _connection.prepare(this.sql);
                try {
                    int _argIndex = 1;
                    for (final String _item : this.args) {
                        _stmt.bindText(_item, _argIndex);
                        ++_argIndex;
                    }
                    final boolean _tmp = _stmt.step();
                    int n;
                    if (_tmp) {
                        n = (int)_stmt.getLong(0);
                    } 
                    else {
                        n = 0;
                    }
                    return n;
                }
                finally {
                    _stmt.close();
                }
            }
        }
    }

}
