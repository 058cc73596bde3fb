/*
 * Runs one of two paged reads against a database connection, chosen by variant. Variant 0 lists
 * the catalog items of a kind, optionally limited to one category, sorted by title without regard
 * to case and cut to a page by limit and offset; CatalogDao.getItemsInCategory builds it this way.
 * Any other variant treats kind as ready-made SQL, binds a list of content ids followed by two
 * numbers, and maps the rows to UserLibraryEntity. In both cases the rows are collected into a new
 * list, and the statement is closed in a finally block, also when reading fails.
 */
package app.database;

import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.UserLibraryEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CatalogPageQuery implements o3.Function1 {
    public final int variant;
    public final String kind;
    /**
     * A category id (a String, possibly null) for variant 0, or a List of String content ids for
     * any other variant.
     */
    public final Object filter;
    /**
     * For variant 0, the page size and the number of rows skipped; the default branch gives these
     * two fields other meanings, described there.
     */
    public final int limit;
    public final int offset;

    public CatalogPageQuery(String kind, Object filter, int limit, int offset, int variant) {
        this.variant = variant;
        this.kind = kind;
        this.filter = filter;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                Object filterValue = this.filter;
                String categoryId = (String) filterValue;
                p3.Intrinsics.e((u1.a_2) obj, "_connection");
                // The category fills two placeholders. When it is null, '? IS NULL' holds for
                // every row, so the page covers the whole kind; otherwise only rows with that
                // categoryId match. For example, limit 20 with offset 40 returns the third page of
                // 20 titles.
                u1.c_2 statement = ((u1.a_2) obj).P("SELECT * FROM catalog_items WHERE kind = ? AND (? IS NULL OR categoryId = ?) ORDER BY title COLLATE NOCASE LIMIT ? OFFSET ?");
                try {
                    statement.i(this.kind, 1);
                    // Both category placeholders must get the same value, so that the null test
                    // and the equality test agree.
                    if (categoryId == null) {
                        statement.d(2);
                    } else {
                        statement.i(categoryId, 2);
                    }
                    if (categoryId == null) {
                        statement.d(3);
                    } else {
                        statement.i(categoryId, 3);
                    }
                    statement.b(4, this.limit);
                    statement.b(5, this.offset);
                    int kindIndex = B1.b_2.p(statement, "kind");
                    int remoteIdIndex = B1.b_2.p(statement, "remoteId");
                    int categoryIdIndex = B1.b_2.p(statement, "categoryId");
                    int titleIndex = B1.b_2.p(statement, "title");
                    int searchTextIndex = B1.b_2.p(statement, "searchText");
                    int payloadJsonIndex = B1.b_2.p(statement, "payloadJson");
                    int addedAtIndex = B1.b_2.p(statement, "addedAt");
                    int updatedAtIndex = B1.b_2.p(statement, "updatedAt");
                    int syncGenerationIndex = B1.b_2.p(statement, "syncGeneration");
                    ArrayList items = new ArrayList();
                    while (statement.F()) {
                        String itemKind = statement.j(kindIndex);
                        String remoteId = statement.j(remoteIdIndex);
                        // categoryId is the only column that can come back as null; every other
                        // column goes straight into the entity.
                        items.add(new CatalogEntity(itemKind, remoteId, statement.x(categoryIdIndex) ? null : statement.j(categoryIdIndex), statement.j(titleIndex), statement.j(searchTextIndex), statement.j(payloadJsonIndex), statement.l(addedAtIndex), statement.l(updatedAtIndex), statement.l(syncGenerationIndex)));
                    }
                    // No matching rows give an empty list, not null.
                    return items;
                } finally {
                    statement.close();
                }
            default:
                // Here kind holds the SQL, filter the bound ids, limit their count and offset the row limit.
                Object contentIds = this.filter;
                p3.Intrinsics.e((u1.a_2) obj, "_connection");
                String sql = this.kind;
                u1.c_2 libraryStatement = ((u1.a_2) obj).P(sql);
                try {
                    // Ids are bound in list order from the first placeholder on, so the SQL must
                    // begin with exactly as many id placeholders as the list has entries.
                    Iterator it = ((List) contentIds).iterator();
                    int bindIndex = 1;
                    while (it.hasNext()) {
                        libraryStatement.i((String) it.next(), bindIndex);
                        bindIndex++;
                    }
                    // limit must equal the number of ids. With 3 ids, the ids take positions 1 to
                    // 3, offset goes to 4 and 0 goes to 5; any other count would put these two
                    // numbers on the wrong placeholders.
                    int idCount = this.limit;
                    libraryStatement.b(idCount + 1, this.offset);
                    libraryStatement.b(idCount + 2, 0);
                    int contentTypeColumn = B1.b_2.p(libraryStatement, "contentType");
                    int contentIdColumn = B1.b_2.p(libraryStatement, "contentId");
                    int titleColumn = B1.b_2.p(libraryStatement, "title");
                    int imageUrlColumn = B1.b_2.p(libraryStatement, "imageUrl");
                    int payloadJsonColumn = B1.b_2.p(libraryStatement, "payloadJson");
                    int favoriteColumn = B1.b_2.p(libraryStatement, "favorite");
                    int updatedAtColumn = B1.b_2.p(libraryStatement, "updatedAt");
                    int syncStateColumn = B1.b_2.p(libraryStatement, "syncState");
                    ArrayList libraryItems = new ArrayList();
                    while (libraryStatement.F()) {
                        String contentType = libraryStatement.j(contentTypeColumn);
                        String contentId = libraryStatement.j(contentIdColumn);
                        String title = libraryStatement.j(titleColumn);
                        // favorite is stored as a number and read back as true for any non-zero
                        // value; imageUrl is the only column mapped to null.
                        libraryItems.add(new UserLibraryEntity(contentType, contentId, title, libraryStatement.x(imageUrlColumn) ? null : libraryStatement.j(imageUrlColumn), libraryStatement.j(payloadJsonColumn), ((int) libraryStatement.l(favoriteColumn)) != 0, libraryStatement.l(updatedAtColumn), libraryStatement.j(syncStateColumn)));
                    }
                    return libraryItems;
                } finally {
                    libraryStatement.close();
                }
        }
    }
}
