/*
 * Reads one page of rows chosen by variant. Variant 0 lists catalog items of a kind newest first,
 * variant 1 lists them by title, and any other variant lists favorite library entries of a content
 * type by last update. Each branch binds the type, limit and offset, turns every result row into
 * an entity in a new list, and closes the statement in a finally block. An empty list means the
 * page holds no rows.
 */
package app.database;

import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.UserLibraryEntity;

import java.util.ArrayList;

public final class PagedLibraryQuery implements o3.l_2 {
    public final int variant;
    public final String type;
    /**
     * Maximum rows per page; with limit 20 and offset 40, the query returns rows 41 to 60 of the
     * ordering.
     */
    public final int limit;
    /**
     * Number of ordered rows skipped before the page starts; adding limit to it moves to the next
     * page.
     */
    public final int offset;

    public PagedLibraryQuery(String type, int limit, int offset, int variant) {
        this.variant = variant;
        this.type = type;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public final Object c(Object obj) {
        switch (this.variant) {
            case 0: {
                String kind = this.type;
                int limit = this.limit;
                int offset = this.offset;
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                // addedAt sets the order, updatedAt breaks ties between equal addedAt values, and
                // remoteId breaks any ties left after both.
                u1.c_2 statement = connection.P("SELECT * FROM catalog_items WHERE kind = ? ORDER BY addedAt DESC, updatedAt DESC, remoteId DESC LIMIT ? OFFSET ?");
                try {
                    statement.i(kind, 1);
                    // Position 2 is LIMIT and position 3 is OFFSET. If they were swapped, limit 20
                    // and offset 40 would return 40 rows starting after row 20.
                    statement.b(2, limit);
                    statement.b(3, offset);
                    int kindIndex = B1.b_2.p(statement, "kind");
                    int remoteIdIndex = B1.b_2.p(statement, "remoteId");
                    int categoryIdIndex = B1.b_2.p(statement, "categoryId");
                    int titleIndex = B1.b_2.p(statement, "title");
                    int searchTextIndex = B1.b_2.p(statement, "searchText");
                    int payloadJsonIndex = B1.b_2.p(statement, "payloadJson");
                    int addedAtIndex = B1.b_2.p(statement, "addedAt");
                    int updatedAtIndex = B1.b_2.p(statement, "updatedAt");
                    int syncGenerationIndex = B1.b_2.p(statement, "syncGeneration");
                    // A fresh list is made on each call, filled in row order and returned even
                    // when empty.
                    ArrayList arrayList = new ArrayList();
                    while (statement.F()) {
                        // Rows are added in query order, so the list keeps the newest-first
                        // ordering.
                        arrayList.add(new CatalogEntity(statement.j(kindIndex), statement.j(remoteIdIndex), statement.x(categoryIdIndex) ? null : statement.j(categoryIdIndex), statement.j(titleIndex), statement.j(searchTextIndex), statement.j(payloadJsonIndex), statement.l(addedAtIndex), statement.l(updatedAtIndex), statement.l(syncGenerationIndex)));
                    }
                    return arrayList;
                } finally {
                    statement.close();
                }
            }
            case 1: {
                String kind = this.type;
                int limit = this.limit;
                int offset = this.offset;
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                // COLLATE NOCASE compares ASCII letters without case, so apple sorts before
                // Banana. Titles that compare equal have no further sort key.
                u1.c_2 statement = connection.P("SELECT * FROM catalog_items WHERE kind = ? ORDER BY title COLLATE NOCASE LIMIT ? OFFSET ?");
                try {
                    statement.i(kind, 1);
                    statement.b(2, limit);
                    statement.b(3, offset);
                    int kindIndex = B1.b_2.p(statement, "kind");
                    int remoteIdIndex = B1.b_2.p(statement, "remoteId");
                    int categoryIdIndex = B1.b_2.p(statement, "categoryId");
                    int titleIndex = B1.b_2.p(statement, "title");
                    int searchTextIndex = B1.b_2.p(statement, "searchText");
                    int payloadJsonIndex = B1.b_2.p(statement, "payloadJson");
                    int addedAtIndex = B1.b_2.p(statement, "addedAt");
                    int updatedAtIndex = B1.b_2.p(statement, "updatedAt");
                    int syncGenerationIndex = B1.b_2.p(statement, "syncGeneration");
                    ArrayList arrayList = new ArrayList();
                    while (statement.F()) {
                        // Same entity mapping as variant 0; only the row order differs.
                        arrayList.add(new CatalogEntity(statement.j(kindIndex), statement.j(remoteIdIndex), statement.x(categoryIdIndex) ? null : statement.j(categoryIdIndex), statement.j(titleIndex), statement.j(searchTextIndex), statement.j(payloadJsonIndex), statement.l(addedAtIndex), statement.l(updatedAtIndex), statement.l(syncGenerationIndex)));
                    }
                    return arrayList;
                } finally {
                    statement.close();
                }
            }
            default: {
                String contentType = this.type;
                int limit = this.limit;
                int offset = this.offset;
                u1.a_2 connection = (u1.a_2) obj;
                p3.h.e(connection, "_connection");
                // Only rows with favorite = 1 are read, so every entity built below has favorite
                // true. The most recently updated entries come first.
                u1.c_2 statement = connection.P("SELECT * FROM user_library WHERE contentType = ? AND favorite = 1 ORDER BY updatedAt DESC LIMIT ? OFFSET ?");
                try {
                    statement.i(contentType, 1);
                    statement.b(2, limit);
                    statement.b(3, offset);
                    int contentTypeIndex = B1.b_2.p(statement, "contentType");
                    int contentIdIndex = B1.b_2.p(statement, "contentId");
                    int titleIndex = B1.b_2.p(statement, "title");
                    int imageUrlIndex = B1.b_2.p(statement, "imageUrl");
                    int payloadJsonIndex = B1.b_2.p(statement, "payloadJson");
                    int favoriteIndex = B1.b_2.p(statement, "favorite");
                    int updatedAtIndex = B1.b_2.p(statement, "updatedAt");
                    int syncStateIndex = B1.b_2.p(statement, "syncState");
                    ArrayList arrayList = new ArrayList();
                    while (statement.F()) {
                        // imageUrl is the only nullable field; favorite becomes a boolean by
                        // comparing the stored integer with zero.
                        arrayList.add(new UserLibraryEntity(statement.j(contentTypeIndex), statement.j(contentIdIndex), statement.j(titleIndex), statement.x(imageUrlIndex) ? null : statement.j(imageUrlIndex), statement.j(payloadJsonIndex), ((int) statement.l(favoriteIndex)) != 0, statement.l(updatedAtIndex), statement.j(syncStateIndex)));
                    }
                    return arrayList;
                } finally {
                    statement.close();
                }
            }
        }
    }
}
