/*
 * Runs one keyed read or delete chosen by variant, using type and id as the two key values.
 * Variant 0 fetches a catalog item by kind and remoteId, and 1 counts catalog items of a kind with
 * an optional category. Variant 2 fetches a playback state, 3 deletes it, 4 tells whether a
 * library entry is a favorite, and any other variant deletes a library entry. Each branch prepares
 * its own SQL, binds the keys, reads at most one result row, and closes the statement in a finally
 * block so it is released even when reading throws.
 */
package app.database;

import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.PlaybackStateEntity;

public final class LibraryLookupQuery implements o3.l_2 {
    /**
     * Fixed at construction. Values 0 to 4 each pick their own branch, and any other value, such
     * as 5, picks the library delete.
     */
    public final int variant;
    /**
     * Holds the kind for variants 0 and 1 and the contentType for the rest.
     */
    public final String type;
    /**
     * Holds the remoteId for variant 0, the categoryId (which may be null) for variant 1, and the
     * contentId for the rest.
     */
    public final String id;

    public LibraryLookupQuery(String type, String id, int variant) {
        this.variant = variant;
        this.type = type;
        this.id = id;
    }

    @Override
    public final Object c(Object obj) {

        switch (this.variant) {
            case 0: {

                String kind = this.type;
                String remoteId = this.id;

                u1.a_2 connection = (u1.a_2) obj;

                p3.h.e(connection, "_connection");

                // LIMIT 1 stops at the first match, so this branch builds at most one entity.
                u1.c_2 statement = connection.P(
                        "SELECT * FROM catalog_items WHERE kind = ? AND remoteId = ? LIMIT 1"
                );

                try {
                    statement.i(kind, 1);
                    statement.i(remoteId, 2);

                    // Each index is taken once, before any row is read, and reused for the field
                    // reads below.
                    int kindIndex =
                            B1.b_2.p(statement, "kind");

                    int remoteIdIndex =
                            B1.b_2.p(statement, "remoteId");

                    int categoryIdIndex =
                            B1.b_2.p(statement, "categoryId");

                    int titleIndex =
                            B1.b_2.p(statement, "title");

                    int searchTextIndex =
                            B1.b_2.p(statement, "searchText");

                    int payloadJsonIndex =
                            B1.b_2.p(statement, "payloadJson");

                    int addedAtIndex =
                            B1.b_2.p(statement, "addedAt");

                    int updatedAtIndex =
                            B1.b_2.p(statement, "updatedAt");

                    int syncGenerationIndex =
                            B1.b_2.p(statement, "syncGeneration");

                    boolean __stmt_hasNext = statement.F();
                    // result stays null when no item matches, and that null is what the caller
                    // gets back.
                    CatalogEntity result = null;
                    if (__stmt_hasNext) {
                        String kindValue;
                        kindValue = statement.j(kindIndex);
                        String remoteIdValue;
                        remoteIdValue = statement.j(remoteIdIndex);
                        String categoryIdValue;
                        // categoryId is the only catalog field that may be null; every other field
                        // is read directly.
                        if (statement.x(categoryIdIndex)) {
                            categoryIdValue = null;
                        } else {
                            categoryIdValue = statement.j(categoryIdIndex);
                        }
                        String titleValue;
                        titleValue = statement.j(titleIndex);
                        String searchTextValue;
                        searchTextValue = statement.j(searchTextIndex);
                        String payloadJsonValue;
                        payloadJsonValue = statement.j(payloadJsonIndex);
                        long tmpAddedAt;
                        tmpAddedAt = statement.l(addedAtIndex);
                        long tmpUpdatedAt;
                        tmpUpdatedAt = statement.l(updatedAtIndex);
                        long tmpSyncGeneration;
                        tmpSyncGeneration = statement.l(syncGenerationIndex);
                        // Values go to the constructor in the same order their indexes were taken:
                        // six text fields, then addedAt, updatedAt and syncGeneration.
                        result = new CatalogEntity(kindValue, remoteIdValue, categoryIdValue, titleValue, searchTextValue, payloadJsonValue, tmpAddedAt, tmpUpdatedAt, tmpSyncGeneration);
                    }
                    return result;
                } finally {
                    statement.close();
                }
            }

            case 1: {

                String kind = this.type;
                String categoryId = this.id;

                u1.a_2 connection = (u1.a_2) obj;

                p3.h.e(connection, "_connection");

                // The category appears twice: the first copy decides whether the filter applies at
                // all, and the second is compared with categoryId.
                u1.c_2 statement = connection.P(
                        "SELECT COUNT(*) FROM catalog_items WHERE kind = ? AND (? IS NULL OR categoryId = ?)"
                );

                try {
                    statement.i(kind, 1);

                    // A null category counts every item of the kind
                    if (categoryId == null)
                        statement.d(2);
                    else
                        statement.i(categoryId, 2);

                    // Placeholders are positional, so the same choice is repeated for position 3.
                    // If only position 2 were set, position 3 would stay NULL in SQLite and a
                    // given category would count zero items.
                    if (categoryId == null)
                        statement.d(3);
                    else
                        statement.i(categoryId, 3);

                    boolean hasRow;
                    hasRow = statement.F();
                    int count = 0;
                    // COUNT(*) returns one row even when nothing matches, so the 0 default only
                    // matters if no row comes back. With kind movie and category x, the result is
                    // the number of movie rows in x, narrowed to int and then boxed.
                    if (hasRow)
                        count = (int) statement.l(0);
                    return count;
                } finally {
                    statement.close();
                }
            }

            case 2: {

                String contentType = this.type;
                String contentId = this.id;

                u1.a_2 connection = (u1.a_2) obj;

                p3.h.e(connection, "_connection");

                // Same single-row pattern as variant 0, keyed on contentType and contentId in
                // playback_state.
                u1.c_2 statement = connection.P(
                        "SELECT * FROM playback_state WHERE contentType = ? AND contentId = ? LIMIT 1"
                );

                try {
                    statement.i(contentType, 1);
                    statement.i(contentId, 2);

                    int contentTypeIndex =
                            B1.b_2.p(statement, "contentType");

                    int contentIdIndex =
                            B1.b_2.p(statement, "contentId");

                    int titleIndex =
                            B1.b_2.p(statement, "title");

                    int imageUrlIndex =
                            B1.b_2.p(statement, "imageUrl");

                    int payloadJsonIndex =
                            B1.b_2.p(statement, "payloadJson");

                    int positionMsIndex =
                            B1.b_2.p(statement, "positionMs");

                    int durationMsIndex =
                            B1.b_2.p(statement, "durationMs");

                    int completedIndex =
                            B1.b_2.p(statement, "completed");

                    int playCountIndex =
                            B1.b_2.p(statement, "playCount");

                    int updatedAtIndex =
                            B1.b_2.p(statement, "updatedAt");

                    int syncStateIndex =
                            B1.b_2.p(statement, "syncState");

                    boolean __stmt_hasNext = statement.F();
                    PlaybackStateEntity result = null;
                    if (__stmt_hasNext) {
                        String contentTypeValue;
                        contentTypeValue = statement.j(contentTypeIndex);
                        String contentIdValue;
                        contentIdValue = statement.j(contentIdIndex);
                        String titleValue;
                        titleValue = statement.j(titleIndex);
                        String imageUrlValue;
                        // imageUrl is the only nullable field of a playback state here.
                        if (statement.x(imageUrlIndex)) {
                            imageUrlValue = null;
                        } else {
                            imageUrlValue = statement.j(imageUrlIndex);
                        }
                        String payloadJsonValue;
                        payloadJsonValue = statement.j(payloadJsonIndex);
                        long tmpPositionMs;
                        tmpPositionMs = statement.l(positionMsIndex);
                        long tmpDurationMs;
                        tmpDurationMs = statement.l(durationMsIndex);
                        boolean tmpCompleted;
                        // completed is stored as an integer; any non-zero value becomes true, so 1
                        // and 2 both read as completed.
                        int tmpCompletedValue = (int) statement.l(completedIndex);
                        tmpCompleted = tmpCompletedValue != 0;
                        int tmpPlayCount;
                        tmpPlayCount = (int) statement.l(playCountIndex);
                        long tmpUpdatedAt;
                        tmpUpdatedAt = statement.l(updatedAtIndex);
                        String syncStateValue;
                        syncStateValue = statement.j(syncStateIndex);
                        result = new PlaybackStateEntity(contentTypeValue, contentIdValue,
                                titleValue, imageUrlValue, payloadJsonValue,
                                tmpPositionMs, tmpDurationMs, tmpCompleted, tmpPlayCount,
                                tmpUpdatedAt, syncStateValue);
                    }
                    // Null when no playback state exists for the pair.
                    return result;
                } finally {
                    statement.close();
                }
            }

            case 3: {

                String contentType = this.type;
                String contentId = this.id;

                u1.a_2 connection = (u1.a_2) obj;

                p3.h.e(connection, "_connection");

                // Both key columns must match; a pair with no stored row deletes nothing, and the
                // branch still returns normally.
                u1.c_2 statement = connection.P(
                        "DELETE FROM playback_state WHERE contentType = ? AND contentId = ?"
                );

                try {
                    statement.i(contentType, 1);
                    statement.i(contentId, 2);

                    statement.F();
                    // Computed from the connection right after the delete, before the statement is
                    // closed.
                    return w.e_2.w(connection);
                } finally {
                    statement.close();
                }
            }

            case 4: {

                String contentType = this.type;
                String contentId = this.id;

                u1.a_2 connection = (u1.a_2) obj;

                p3.h.e(connection, "_connection");

                // EXISTS yields a single 0 or 1, so an entry that is present but has favorite 0
                // reads as not a favorite, the same as a missing entry.
                u1.c_2 statement = connection.P(
                        "SELECT EXISTS(SELECT 1 FROM user_library WHERE contentType = ? AND contentId = ? AND favorite = 1)"
                );

                try {
                    statement.i(contentType, 1);
                    statement.i(contentId, 2);

                    boolean hasRow;
                    boolean isFavorite = false;
                    hasRow = statement.F();
                    if (hasRow) {
                        // Any non-zero value means a favorite; false remains the answer if no row
                        // comes back.
                        isFavorite = (int) statement.l(0) != 0;
                    }
                    return isFavorite;
                } finally {
                    statement.close();
                }
            }

            default: {

                String contentType = this.type;
                String contentId = this.id;

                u1.a_2 connection = (u1.a_2) obj;

                p3.h.e(connection, "_connection");

                // Removes the library entry for the pair whatever its favorite flag, unlike
                // variant 4, which only looks at favorites.
                u1.c_2 statement = connection.P(
                        "DELETE FROM user_library WHERE contentType = ? AND contentId = ?"
                );

                try {
                    statement.i(contentType, 1);
                    statement.i(contentId, 2);

                    statement.F();
                    return w.e_2.w(connection);
                } finally {
                    statement.close();
                }
            }
        }
    }
}
