/*
 * Bundles catalog lookups and string helpers into one Function1 keyed by an int selector, with a
 * fixed string kind that every branch uses. The database branches take an open Connection, bind
 * kind as the only parameter, step the prepared statement and close it in a finally block whether
 * or not reading succeeds. They count, delete or load categories and catalog items, and load
 * favorite library entries. The other branches rank a CatalogEntity's search text against kind,
 * build a cache key from a stream id, or pass ranking to the native bridge, and the argument's
 * runtime type must match the selected branch's cast.
 */
package app.core;

import androidx.room.util.SQLiteConnectionUtil;

import com.garleria.tv.bridge.PlayPlayNativeBridge;
import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.CategoryEntity;
import com.garleria.tv.database.UserLibraryEntity;

import dbutil.DbUtil;

import java.util.ArrayList;

import keys.CacheKeys;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import sql.Connection;
import sql.Statement;

import text.StringUtils;

/**
 * Each invoke() prepares its own statement and closes it before returning, so no statement
 * outlives a call.
 */
public final class CatalogDbTask implements Function1 {
    public final int type;
    /**
     * Serves as the SQL parameter, as the search query for ranking, or as the key part in branch
     * 7, depending on type.
     */
    public final String kind;

    /**
     * The argument order is (kind, type), the reverse of the field order.
     */
    public CatalogDbTask(String kind, int type) {
        this.type = type;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (type) {
                case 0:
                    CatalogEntity entity = (CatalogEntity) obj;
                    Intrinsics.checkNotNullParameter(entity, "it");
                    String searchText = entity.getSearchText();
                    String str = this.kind;
                    // Ranks match quality where lower is better: exact 0, prefix 1, substring 2,
                    // none 3. For example, kind "star" against "star wars" gives 1, and against
                    // "lone star" gives 2. Both the equality test and startsWith (called with
                    // ignoreCase false) are case-sensitive.
                    return Intrinsics.areEqual(searchText, str)
                            ? 0
                            : StringsKt.startsWith(entity.getSearchText(), str, false)
                            ? 1
                            : StringUtils.contains(entity.getSearchText(), str, false)
                            ? 2
                            : 3;
                case 1:
                    String str2 = this.kind;
                    Connection client = (Connection) obj;
                    Intrinsics.checkNotNullParameter(client, "_connection");
                    // COUNT(*) without GROUP BY yields exactly one row, so the step() false branch
                    // returning 0 is only a fallback.
                    Statement prepare = client.prepare("SELECT COUNT(*) FROM catalog_items WHERE kind = ?");
                    try {
                        // bindText takes the value first and the 1-based parameter index second.
                        prepare.bindText(str2, 1);
                        return prepare.step()
                                ? (int) prepare.getLong(0)
                                : 0;
                    } finally {
                        // Closing in finally releases the statement even when binding or stepping
                        // throws.
                        prepare.close();
                    }
                case 2:
                    String str3 = this.kind;
                    Connection client2 = (Connection) obj;
                    Intrinsics.checkNotNullParameter(client2, "_connection");
                    Statement prepare2 = client2.prepare("DELETE FROM categories WHERE kind = ?");
                    try {
                        prepare2.bindText(str3, 1);
                        // One step() runs the whole DELETE. The value returned is whatever
                        // getTotalChangedRows reports for this connection right after it.
                        prepare2.step();
                        return SQLiteConnectionUtil.getTotalChangedRows(client2);
                    } finally {
                        prepare2.close();
                    }
                case 3:
                    String str4 = this.kind;
                    Connection client3 = (Connection) obj;
                    Intrinsics.checkNotNullParameter(client3, "_connection");
                    Statement prepare3 = client3.prepare("SELECT COUNT(*) FROM categories WHERE kind = ?");
                    try {
                        prepare3.bindText(str4, 1);
                        return prepare3.step()
                                ? (int) prepare3.getLong(0)
                                : 0;
                    } finally {
                        prepare3.close();
                    }
                case 4:
                    String str5 = this.kind;
                    Connection client4 = (Connection) obj;
                    Intrinsics.checkNotNullParameter(client4, "_connection");
                    Statement prepare4 = client4.prepare(
                            "SELECT * FROM categories WHERE kind = ? ORDER BY title COLLATE NOCASE"
                    );
                    try {
                        prepare4.bindText(str5, 1);
                        // Column indexes are resolved by name once before the loop, so reading
                        // rows does not depend on the table's column order.
                        int columnIndexOfCursor = DbUtil.columnIndex(prepare4, "kind");
                        int columnIndexOfCursor2 = DbUtil.columnIndex(prepare4, "remoteId");
                        int columnIndexOfCursor3 = DbUtil.columnIndex(prepare4, "title");
                        int columnIndexOfCursor4 = DbUtil.columnIndex(prepare4, "payloadJson");
                        int columnIndexOfCursor5 = DbUtil.columnIndex(prepare4, "updatedAt");
                        int columnIndexOfCursor6 = DbUtil.columnIndex(prepare4, "syncGeneration");
                        ArrayList arrayList = new ArrayList();
                        // Each step() advances one row; with no matching rows, the method returns
                        // an empty list rather than null.
                        while (prepare4.step()) {
                            arrayList.add(new CategoryEntity(
                                    prepare4.getText(columnIndexOfCursor),
                                    prepare4.getText(columnIndexOfCursor2),
                                    prepare4.getText(columnIndexOfCursor3),
                                    prepare4.getText(columnIndexOfCursor4),
                                    prepare4.getLong(columnIndexOfCursor5),
                                    prepare4.getLong(columnIndexOfCursor6)
                            ));
                        }
                        return arrayList;
                    } finally {
                        prepare4.close();
                    }
                case 5:
                    String str6 = this.kind;
                    Connection client5 = (Connection) obj;
                    Intrinsics.checkNotNullParameter(client5, "_connection");
                    Statement prepare5 = client5.prepare(
                            "DELETE FROM catalog_items WHERE kind = ?"
                    );
                    try {
                        prepare5.bindText(str6, 1);
                        // As in branch 2, the changed-row count reported right after the delete is
                        // the return value.
                        prepare5.step();
                        return SQLiteConnectionUtil.getTotalChangedRows(client5);
                    } finally {
                        prepare5.close();
                    }
                case 6:
                    String str7 = this.kind;
                    Connection client6 = (Connection) obj;
                    Intrinsics.checkNotNullParameter(client6, "_connection");
                    Statement prepare6 = client6.prepare(
                            "SELECT * FROM user_library WHERE contentType = ? AND favorite = 1 ORDER BY updatedAt DESC"
                    );
                    try {
                        prepare6.bindText(str7, 1);
                        int columnIndexOfCursor7 = DbUtil.columnIndex(prepare6, "contentType");
                        int columnIndexOfCursor8 = DbUtil.columnIndex(prepare6, "contentId");
                        int columnIndexOfCursor9 = DbUtil.columnIndex(prepare6, "title");
                        int columnIndexOfCursor10 = DbUtil.columnIndex(prepare6, "imageUrl");
                        int columnIndexOfCursor11 = DbUtil.columnIndex(prepare6, "payloadJson");
                        int columnIndexOfCursor12 = DbUtil.columnIndex(prepare6, "favorite");
                        int columnIndexOfCursor13 = DbUtil.columnIndex(prepare6, "updatedAt");
                        int columnIndexOfCursor14 = DbUtil.columnIndex(prepare6, "syncState");
                        ArrayList arrayList2 = new ArrayList();
                        while (prepare6.step()) {
                            arrayList2.add(new UserLibraryEntity(
                                    prepare6.getText(columnIndexOfCursor7),
                                    prepare6.getText(columnIndexOfCursor8),
                                    prepare6.getText(columnIndexOfCursor9),
                                    prepare6.isNull(columnIndexOfCursor10) ? null : prepare6.getText(columnIndexOfCursor10),
                                    prepare6.getText(columnIndexOfCursor11),
                                    ((int) prepare6.getLong(columnIndexOfCursor12)) != 0,
                                    prepare6.getLong(columnIndexOfCursor13),
                                    prepare6.getText(columnIndexOfCursor14)
                            ));
                        }
                        return arrayList2;
                    } finally {
                        prepare6.close();
                    }
                case 7:
                    String streamId = (String) obj;
                    Intrinsics.checkNotNullParameter(streamId, "it");
                    // A non-blank stream id is joined with kind through CacheKeys.combine.
                    if (!StringUtils.isBlank(streamId)) {
                        return CacheKeys.combine(this.kind, streamId);
                    }
                    String kind = this.kind;
                    // For a blank id, the longer of the two strings is returned, and a tie goes to
                    // the id. For example, id "  " with kind "live" returns "live", and an empty
                    // kind returns the blank id itself.
                    return streamId.length() < kind.length() ? kind : streamId;
                default:
                    // Any selector other than 0 to 7 hands kind and the entity to the native
                    // bridge for ranking.
                    return PlayPlayNativeBridge.catalogSearchRank(
                            this.kind,
                            (CatalogEntity) obj
                    );
            }
        } catch (Throwable th) {
            // Lets checked exceptions from the statement calls leave invoke() unwrapped, even
            // though Function1.invoke declares none.
            throw sneakyThrow(th);
        }
    }

    // Rethrows the original throwable unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so this cast never fails and the throwable keeps its own type.
        throw (T) thrown;
    }
}
