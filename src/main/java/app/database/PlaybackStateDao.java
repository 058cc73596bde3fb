/*
 * Reads and writes playback_state rows through the database. The two list methods build SQL with
 * one placeholder per requested content type, followed by LIMIT and OFFSET placeholders, and hand
 * it to PlaybackStatePageQuery, which binds the types first and then limit and offset. Single-row
 * reads, deletes and the upsert are handed to other query and write objects. Reads pass (true,
 * false) to the shared execution helper and writes pass (false, true).
 */
package app.database;

import com.garleria.tv.database.PlaybackStateEntity;

import java.util.List;

import app.backup.SqlPlaceholders;
import kotlin.jvm.internal.Intrinsics;
import roomdb.RoomDatabase;

public final class PlaybackStateDao {
    public final RoomDatabase database;
    public final N1.c_2 playbackUpsert;

    public PlaybackStateDao(RoomDatabase database) {
        this.database = database;
        this.playbackUpsert = new N1.c_2(new EntityInsertAdapter(2), new EntityUpdateAdapter(2));
    }

    /**
     * Lists items that are not completed but have been started or played before, newest update
     * first. Example: with two content types, placeholders 1 and 2 take the types, 3 takes limit
     * and 4 takes offset. Limit 20 with offset 40 returns the third page of 20.
     */
    public final List getInProgress(final int limit, final int offset, List<String> contentTypes) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM playback_state WHERE contentType IN (");
        final int _inputSize = contentTypes.size();
        SqlPlaceholders.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND completed = 0 AND (positionMs > 0 OR playCount > 0) ORDER BY updatedAt DESC LIMIT ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OFFSET ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(_sql, "toString(...)");
        // _inputSize tells the page query where limit and offset go, so it must equal the number
        // of placeholders just appended.
        final PlaybackStatePageQuery _function = new PlaybackStatePageQuery(_sql, contentTypes, _inputSize, limit, offset, 0);
        return (List) com.bumptech.glide.c_2.y(this.database, true, false, _function);
    }

    /**
     * Pages the same way as getInProgress but without the completion and progress filters, so
     * finished and never-started rows are included too.
     */
    public final List getRecent(final int limit, final int offset, List<String> contentTypes) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT * FROM playback_state WHERE contentType IN (");
        final int _inputSize = contentTypes.size();
        SqlPlaceholders.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY updatedAt DESC LIMIT ");
        _stringBuilder.append("?");
        _stringBuilder.append(" OFFSET ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(_sql, "toString(...)");
        // Variant 1 selects the page query's second branch, which runs the same code as the branch
        // getInProgress uses.
        final PlaybackStatePageQuery _function = new PlaybackStatePageQuery(_sql, contentTypes, _inputSize, limit, offset, 1);
        return (List) com.bumptech.glide.c_2.y(this.database, true, false, _function);
    }

    /** The stored state of one item, or null. */
    public final PlaybackStateEntity get(String type, String id) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(id, "id");
        return (PlaybackStateEntity) com.bumptech.glide.c_2.y(this.database, true, false, new LibraryLookupQuery(type, id, 2));
    }

    /** Forgets the state of one item; returns the number of rows deleted. */
    public final int delete(String type, String id) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(id, "id");
        // The helper's result is cast to Number and then read as an int.
        return ((Number) com.bumptech.glide.c_2.y(this.database, false, true, new LibraryLookupQuery(type, id, 3))).intValue();
    }

    /** Inserts the state, or replaces the one stored under its (contentType, contentId). */
    public final void upsert(PlaybackStateEntity entity) {
        Intrinsics.checkNotNullParameter(entity, "entity");
        com.bumptech.glide.c_2.y(this.database, false, true, new DatabaseWriteAction(this, 2, entity));
    }
}
