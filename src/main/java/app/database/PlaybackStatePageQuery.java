/*
 * Runs a paged SELECT on playback_state and maps every row to a PlaybackStateEntity. The string
 * arguments are bound first, at positions 1 to argCount, then limit and offset at argCount + 1 and
 * argCount + 2, matching SQL that ends in LIMIT ? OFFSET ?. The resulting list keeps the query's
 * row order and is empty when nothing matches. The two switch branches are identical: variant 1
 * takes its case and every other value falls to default.
 */
package app.database;

import com.garleria.tv.database.PlaybackStateEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import functions.Function1;
import sqlite.SqlConnection;
import sqlite.SqlStatement;
import sqlutil.ColumnLookup;

public final class PlaybackStatePageQuery implements Function1 {
    public final String sql;
    public final List<String> args;
    /**
     * Limit and offset are bound right after this many positions, so it has to equal args.size()
     * for them to reach the LIMIT and OFFSET placeholders.
     */
    public final int argCount;
    /**
     * Limit and offset pick the page. For example, limit 20 with offset 40 returns rows 41 to 60
     * of the ordered result.
     */
    public final int limit;
    public final int offset;
    public final int variant;

    public PlaybackStatePageQuery(String sql, List<String> args, int argCount, int limit, int offset, int variant) {
        this.sql = sql;
        this.args = args;
        this.argCount = argCount;
        this.limit = limit;
        this.offset = offset;
        this.variant = variant;
    }

    @Override
    public final Object execute(Object p0) {
        switch (this.variant) {
            // Variant 0, used by getInProgress, lands here.
            default: {
                int _argCount = this.argCount;
                int _limit = this.limit;
                int _offset = this.offset;
                final SqlConnection _connection = (SqlConnection) p0;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                final SqlStatement _stmt = _connection.prepare(this.sql);
                try {
                    int _argIndex = 1;
                    for (final String _item : this.args) {
                        _stmt.bindText(_item, _argIndex);
                        ++_argIndex;
                    }
                    // Example: with three content types, the types fill positions 1 to 3, limit
                    // goes to 4 and offset to 5.
                    _stmt.bindLong(_argCount + 1, _limit);
                    _stmt.bindLong(_argCount + 2, _offset);
                    // Column positions are looked up by name once, before the loop, so the mapping
                    // does not depend on the column order that SELECT * returns.
                    final int _columnIndexOfContentType = ColumnLookup.getColumnIndex(_stmt, "contentType");
                    final int _columnIndexOfContentId = ColumnLookup.getColumnIndex(_stmt, "contentId");
                    final int _columnIndexOfTitle = ColumnLookup.getColumnIndex(_stmt, "title");
                    final int _columnIndexOfImageUrl = ColumnLookup.getColumnIndex(_stmt, "imageUrl");
                    final int _columnIndexOfPayloadJson = ColumnLookup.getColumnIndex(_stmt, "payloadJson");
                    final int _columnIndexOfPositionMs = ColumnLookup.getColumnIndex(_stmt, "positionMs");
                    final int _columnIndexOfDurationMs = ColumnLookup.getColumnIndex(_stmt, "durationMs");
                    final int _columnIndexOfCompleted = ColumnLookup.getColumnIndex(_stmt, "completed");
                    final int _columnIndexOfPlayCount = ColumnLookup.getColumnIndex(_stmt, "playCount");
                    final int _columnIndexOfUpdatedAt = ColumnLookup.getColumnIndex(_stmt, "updatedAt");
                    final int _columnIndexOfSyncState = ColumnLookup.getColumnIndex(_stmt, "syncState");
                    final List<PlaybackStateEntity> _result = new ArrayList<PlaybackStateEntity>();
                    while (_stmt.step()) {
                        // imageUrl is the only nullable column, so it is checked with isNull
                        // first. completed becomes true for any non-zero value (1 gives true, 0
                        // gives false), playCount is narrowed to int, and positionMs, durationMs
                        // and updatedAt stay long.
                        final PlaybackStateEntity _item_1 = new PlaybackStateEntity(_stmt.getText(_columnIndexOfContentType), _stmt.getText(_columnIndexOfContentId), _stmt.getText(_columnIndexOfTitle), _stmt.isNull(_columnIndexOfImageUrl) ? null : _stmt.getText(_columnIndexOfImageUrl), _stmt.getText(_columnIndexOfPayloadJson), _stmt.getLong(_columnIndexOfPositionMs), _stmt.getLong(_columnIndexOfDurationMs), (int)_stmt.getLong(_columnIndexOfCompleted) != 0, (int)_stmt.getLong(_columnIndexOfPlayCount), _stmt.getLong(_columnIndexOfUpdatedAt), _stmt.getText(_columnIndexOfSyncState));
                        _result.add(_item_1);
                    }
                    // When no row matches, an empty list comes back, not null.
                    return _result;
                }
                finally {
                    // The statement is closed whether mapping finishes or throws.
                    _stmt.close();
                }
            }
            // Same steps as the default branch; getRecent uses this one.
            case 1: {
                int _argCount = this.argCount;
                int _limit = this.limit;
                int _offset = this.offset;
                final SqlConnection _connection = (SqlConnection) p0;
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                final SqlStatement _stmt = _connection.prepare(this.sql);
                try {
                    int _argIndex = 1;
                    for (final String _item : this.args) {
                        _stmt.bindText(_item, _argIndex);
                        ++_argIndex;
                    }
                    _stmt.bindLong(_argCount + 1, _limit);
                    _stmt.bindLong(_argCount + 2, _offset);
                    final int _columnIndexOfContentType = ColumnLookup.getColumnIndex(_stmt, "contentType");
                    final int _columnIndexOfContentId = ColumnLookup.getColumnIndex(_stmt, "contentId");
                    final int _columnIndexOfTitle = ColumnLookup.getColumnIndex(_stmt, "title");
                    final int _columnIndexOfImageUrl = ColumnLookup.getColumnIndex(_stmt, "imageUrl");
                    final int _columnIndexOfPayloadJson = ColumnLookup.getColumnIndex(_stmt, "payloadJson");
                    final int _columnIndexOfPositionMs = ColumnLookup.getColumnIndex(_stmt, "positionMs");
                    final int _columnIndexOfDurationMs = ColumnLookup.getColumnIndex(_stmt, "durationMs");
                    final int _columnIndexOfCompleted = ColumnLookup.getColumnIndex(_stmt, "completed");
                    final int _columnIndexOfPlayCount = ColumnLookup.getColumnIndex(_stmt, "playCount");
                    final int _columnIndexOfUpdatedAt = ColumnLookup.getColumnIndex(_stmt, "updatedAt");
                    final int _columnIndexOfSyncState = ColumnLookup.getColumnIndex(_stmt, "syncState");
                    final List<PlaybackStateEntity> _result_1 = new ArrayList<PlaybackStateEntity>();
                    while (_stmt.step()) {
                        final PlaybackStateEntity _item_2 = new PlaybackStateEntity(_stmt.getText(_columnIndexOfContentType), _stmt.getText(_columnIndexOfContentId), _stmt.getText(_columnIndexOfTitle), _stmt.isNull(_columnIndexOfImageUrl) ? null : _stmt.getText(_columnIndexOfImageUrl), _stmt.getText(_columnIndexOfPayloadJson), _stmt.getLong(_columnIndexOfPositionMs), _stmt.getLong(_columnIndexOfDurationMs), (int)_stmt.getLong(_columnIndexOfCompleted) != 0, (int)_stmt.getLong(_columnIndexOfPlayCount), _stmt.getLong(_columnIndexOfUpdatedAt), _stmt.getText(_columnIndexOfSyncState));
                        _result_1.add(_item_2);
                    }
                    return _result_1;
                }
                finally {
                    _stmt.close();
                }
            }
        }
    }

}
