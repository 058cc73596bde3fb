package app.database;

import com.bumptech.glide.c_2;
import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.CategoryEntity;

import java.util.ArrayList;
import java.util.List;

import m1.F_2;
import p3.Intrinsics;
import app.backup.SqlPlaceholders;
import app.core.CatalogDbTask;

/**
 * Data access for catalog_items and categories on the given database.
 */
public final class CatalogDao {
    public final F_2 database;
    public final N1.c_2 categoryUpsert;
    public final N1.c_2 catalogUpsert;

    public CatalogDao(F_2 roomDatabase) {
        this.database = roomDatabase;
        // Each upsert pairs the insert and update adapters of one table: type 0 for catalog_items,
        // type 1 for categories. The two numbers must match so that both statements hit the same
        // table.
        this.catalogUpsert = new N1.c_2(new EntityInsertAdapter(0), new EntityUpdateAdapter(0));
        this.categoryUpsert = new N1.c_2(new EntityInsertAdapter(1), new EntityUpdateAdapter(1));
    }

    public final int countCategories(String kind) {
        Intrinsics.e(kind, "kind");
        return ((Number) c_2.y(this.database, true, false, new CatalogDbTask(kind, 3))).intValue();
    }

    public final int countItems(String kind) {
        Intrinsics.e(kind, "kind");
        return ((Number) c_2.y(this.database, true, false, new CatalogDbTask(kind, 1))).intValue();
    }

    public final int countItemsMatching(String kind, String query) {
        Intrinsics.e(kind, "kind");
        return ((Number) c_2.y(this.database, true, false, new LibraryLookupQuery(kind, query, 1))).intValue();
    }

    public final int deleteCategories(String kind) {
        return ((Number) c_2.y(this.database, false, true, new CatalogDbTask(kind, 2))).intValue();
    }

    public final int deleteItemsByKind(String kind) {
        Intrinsics.e(kind, "kind");
        return ((Number) c_2.y(this.database, false, true, new CatalogDbTask(kind, 5))).intValue();
    }

    /**
     * kind and remoteId together form the key that catalog updates match on.
     */
    public final CatalogEntity findItem(String kind, String remoteId) {
        Intrinsics.e(kind, "kind");
        Intrinsics.e(remoteId, "remoteId");
        return (CatalogEntity) c_2.y(this.database, true, false, new LibraryLookupQuery(kind, remoteId, 0));
    }

    public final List<CategoryEntity> getCategories(String kind) {
        Intrinsics.e(kind, "kind");
        return (List) c_2.y(this.database, true, false, new CatalogDbTask(kind, 4));
    }

    /**
     * A null categoryId returns every item of the kind, paged by title.
     */
    public final List getItemsInCategory(String kind, String categoryId, int limit, int offset) {
        Intrinsics.e(kind, "kind");
        return (List) c_2.y(this.database, true, false, new CatalogPageQuery(kind, categoryId, limit, offset, 0));
    }

    public final List getItemsPage(String kind, int limit, int offset) {
        Intrinsics.e(kind, "kind");
        return (List) c_2.y(this.database, true, false, new PagedLibraryQuery(kind, limit, offset, 0));
    }

    public final void replaceItems(List items) {
        Intrinsics.e(items, "items");
        c_2.y(this.database, false, true, new DatabaseWriteAction(this, 0, items));
    }

    /**
     * Deletes the items of the kind whose syncGeneration is not the given one, i.e. those the
     * sync that stamped it did not write.
     */
    public final int deleteItemsOlderThan(String kind, long syncGeneration) {
        Intrinsics.e(kind, "kind");
        return ((Number) c_2.y(this.database, false, true, new StaleItemsDelete(kind, syncGeneration, 0))).intValue();
    }

    /** Same as deleteItemsOlderThan, for the categories of the kind. */
    public final int deleteCategoriesOlderThan(String kind, long syncGeneration) {
        Intrinsics.e(kind, "kind");
        return ((Number) c_2.y(this.database, false, true, new StaleItemsDelete(kind, syncGeneration, 1))).intValue();
    }

    /** Same as deleteItemsOlderThan, limited to one category of the kind. */
    public final int deleteCategoryItemsOlderThan(String kind, long syncGeneration, String categoryId) {
        Intrinsics.e(kind, "kind");
        Intrinsics.e(categoryId, "categoryId");
        return ((Number) c_2.y(this.database, false, true, new CatalogDeleteByCategory(kind, syncGeneration, categoryId))).intValue();
    }

    /** Inserts the categories, or updates those whose (kind, remoteId) is already stored. */
    public final void insertCategories(List<CategoryEntity> categories) {
        Intrinsics.e(categories, "categories");
        c_2.y(this.database, false, true, new DatabaseWriteAction(this, 1, new ArrayList<>(categories)));
    }

    /** The stored items of the kind among the given remote ids, in no set order. */
    public final List<CatalogEntity> findByIds(String kind, List<String> remoteIds) {
        Intrinsics.e(kind, "kind");
        Intrinsics.e(remoteIds, "remoteIds");
        StringBuilder sql = new StringBuilder("SELECT * FROM catalog_items WHERE kind = ? AND remoteId IN (");
        SqlPlaceholders.appendPlaceholders(sql, remoteIds.size());
        sql.append(")");
        return (List) c_2.y(this.database, true, false, new CatalogRequestTask(sql.toString(), kind, remoteIds));
    }

    /** countItemsMatching under the names callers use: items of the kind in the category (all for null). */
    public final int countItemsInCategory(String kind, String categoryId) {
        return countItemsMatching(kind, categoryId);
    }

    public final int countCategoryItems(String kind, String categoryId) {
        return countItemsMatching(kind, categoryId);
    }

    /** getItemsInCategory under the name callers use. */
    public final List getCategoryItemsPage(String kind, String categoryId, int limit, int offset) {
        return getItemsInCategory(kind, categoryId, limit, offset);
    }

    /** getItemsPage (newest first) under the name callers use. */
    public final List recentItems(String kind, int limit, int offset) {
        return getItemsPage(kind, limit, offset);
    }

    /** replaceItems (an upsert) under the name callers use. */
    public final void insertBatch(List items) {
        replaceItems(items);
    }
}
