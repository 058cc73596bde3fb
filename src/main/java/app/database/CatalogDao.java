package app.database;

import com.bumptech.glide.c_2;
import com.garleria.tv.database.CatalogEntity;

import java.util.List;

import m1.F_2;
import p3.Intrinsics;
import app.core.CatalogDbTask;

/**
 * Data access for catalog_items and categories on the given database.
 */
public final class CatalogDao {
    public final F_2 __db;
    public final N1.c_2 categoryUpsert;
    public final N1.c_2 catalogUpsert;

    public CatalogDao(F_2 roomDatabase) {
        this.__db = roomDatabase;
        // Each upsert pairs the insert and update adapters of one table: type 0 for catalog_items,
        // type 1 for categories. The two numbers must match so that both statements hit the same
        // table.
        this.catalogUpsert = new N1.c_2(new EntityInsertAdapter(0), new EntityUpdateAdapter(0));
        this.categoryUpsert = new N1.c_2(new EntityInsertAdapter(1), new EntityUpdateAdapter(1));
    }

    public final int countCatalogItems(String kind) {
        Intrinsics.e(kind, "kind");
        return ((Number) c_2.y(this.__db, true, false, new CatalogDbTask(kind, 3))).intValue();
    }

    public final int countItems(String kind) {
        Intrinsics.e(kind, "kind");
        return ((Number) c_2.y(this.__db, true, false, new CatalogDbTask(kind, 1))).intValue();
    }

    public final int countItemsMatching(String kind, String query) {
        Intrinsics.e(kind, "kind");
        return ((Number) c_2.y(this.__db, true, false, new LibraryLookupQuery(kind, query, 1))).intValue();
    }

    public final int deleteCategory(String kind) {
        return ((Number) c_2.y(this.__db, false, true, new CatalogDbTask(kind, 2))).intValue();
    }

    public final int deleteItemsByKind(String kind) {
        Intrinsics.e(kind, "kind");
        return ((Number) c_2.y(this.__db, false, true, new CatalogDbTask(kind, 5))).intValue();
    }

    /**
     * kind and remoteId together form the key that catalog updates match on.
     */
    public final CatalogEntity findItem(String kind, String remoteId) {
        Intrinsics.e(kind, "kind");
        Intrinsics.e(remoteId, "remoteId");
        return (CatalogEntity) c_2.y(this.__db, true, false, new LibraryLookupQuery(kind, remoteId, 0));
    }

    public final List getCategories(String kind) {
        Intrinsics.e(kind, "kind");
        return (List) c_2.y(this.__db, true, false, new CatalogDbTask(kind, 4));
    }

    /**
     * A null categoryId returns every item of the kind, paged by title.
     */
    public final List getItemsInCategory(String kind, String categoryId, int limit, int offset) {
        Intrinsics.e(kind, "kind");
        return (List) c_2.y(this.__db, true, false, new CatalogPageQuery(kind, categoryId, limit, offset, 0));
    }

    public final List getItemsPage(String kind, int limit, int offset) {
        Intrinsics.e(kind, "kind");
        return (List) c_2.y(this.__db, true, false, new PagedLibraryQuery(kind, limit, offset, 0));
    }

    public final void replaceItems(List items) {
        Intrinsics.e(items, "items");
        c_2.y(this.__db, false, true, new DatabaseWriteAction(this, 0, items));
    }
}
