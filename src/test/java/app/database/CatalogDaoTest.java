/*
 * Tests CatalogDao queries on a database opened by DatabaseTestBase; rows are written inside run
 * and each query result is read through io. Every item and category carries a generation number. A
 * sync writes the rows it sees with a new generation, and the OlderThan deletes then prune the
 * rows left at an older one. The tests also pin page ordering and windows, upsert by kind and id,
 * and which rows each delete leaves in place.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.CategoryEntity;
import com.garleria.tv.database.PlayPlayDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogDaoTest extends DatabaseTestBase {
    private CatalogDao dao;

    @Before
    public void openDao() throws Exception {
        PlayPlayDatabase db = open();
        dao = db.catalogDao();
    }

    private static CatalogEntity item(String kind, String id, String category, String title, long addedAt, long updatedAt, long generation) {
        // The search key is the lowercased title and the payload only the id, so tests can compare
        // whole entities built by this helper with what the dao returns.
        return new CatalogEntity(kind, id, category, title, title.toLowerCase(), "{\"id\":\"" + id + "\"}", addedAt, updatedAt, generation);
    }

    private static CategoryEntity category(String kind, String id, String title, long generation) {
        return new CategoryEntity(kind, id, title, "{}", 100L, generation);
    }

    private static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(((CatalogEntity) item).getRemoteId());
        }
        return ids;
    }

    @Test
    public void syncWritesOneGenerationAndPrunesTheRowsItDidNotWrite() throws Exception {
        // A first sync (generation 1), then a second one (generation 2) that no longer lists item "1" or category "a".
        run(() -> {
            dao.insertCategories(Arrays.asList(category("movies", "a", "Action", 1), category("movies", "b", "Drama", 1)));
            dao.insertBatch(Arrays.asList(item("movies", "1", "a", "One", 1, 1, 1), item("movies", "2", "b", "Two", 1, 1, 1)));
            dao.insertBatch(Arrays.asList(item("series", "9", null, "Nine", 1, 1, 1)));
            // Second sync: category b and item 2 are rewritten at generation 2 and item 3 is new,
            // while category a and item 1 stay at generation 1.
            dao.insertCategories(Arrays.asList(category("movies", "b", "Drama", 2)));
            dao.insertBatch(Arrays.asList(item("movies", "2", "b", "Two", 1, 2, 2), item("movies", "3", "b", "Three", 2, 2, 2)));
        });

        // Each prune removes only the one movie row still at generation 1; series item 9, also at
        // generation 1, stays because the delete names a kind.
        assertEquals(1, (int) io(() -> dao.deleteCategoriesOlderThan("movies", 2)));
        assertEquals(1, (int) io(() -> dao.deleteItemsOlderThan("movies", 2)));

        assertEquals(2, (int) io(() -> dao.countItems("movies")));
        // countCategories counts the categories of the kind.
        assertEquals(1, (int) io(() -> dao.countCategories("movies")));
        assertEquals(1, (int) io(() -> dao.countItems("series")));
        assertEquals(new HashSet<>(Arrays.asList("2", "3")), new HashSet<>(ids(io(() -> dao.getItemsPage("movies", 10, 0)))));
    }

    @Test
    public void upsertOfAStoredKeyUpdatesTheRowInPlace() throws Exception {
        run(() -> {
            dao.insertBatch(Arrays.asList(item("movies", "1", "a", "Old", 5, 5, 1)));
            // Same kind and remote id: the row is replaced as a whole, including the null
            // category, so findItem equals this insert and the count stays 1.
            dao.insertBatch(Arrays.asList(item("movies", "1", null, "New", 5, 6, 2)));
            dao.insertCategories(Arrays.asList(category("movies", "a", "Old", 1)));
            dao.insertCategories(Arrays.asList(category("movies", "a", "New", 2)));
        });

        assertEquals(item("movies", "1", null, "New", 5, 6, 2), io(() -> dao.findItem("movies", "1")));
        assertEquals(1, (int) io(() -> dao.countItems("movies")));
        assertEquals(Arrays.asList(category("movies", "a", "New", 2)), io(() -> dao.getCategories("movies")));
        // The kind is part of the key, so id 1 exists only under movies.
        assertNull(io(() -> dao.findItem("series", "1")));
    }

    @Test
    public void pagesFollowTheirOrderAndWindow() throws Exception {
        run(() -> dao.insertBatch(Arrays.asList(
                item("movies", "1", "a", "banana", 10, 1, 0),
                item("movies", "2", "a", "Apple", 20, 1, 0),
                item("movies", "3", "b", "cherry", 20, 2, 0),
                item("movies", "4", "b", "apricot", 20, 2, 0),
                item("series", "5", "a", "aaa", 99, 9, 0))));

        // Newest first: addedAt, then updatedAt, then remoteId, all descending.
        assertEquals(Arrays.asList("4", "3", "2", "1"), ids(io(() -> dao.recentItems("movies", 10, 0))));
        // Offset 1 skips item 4 from the order 4, 3, 2, 1, and limit 2 keeps 3 and 2; 4 is ahead
        // of 3 because their addedAt and updatedAt tie and its remoteId is higher.
        assertEquals(Arrays.asList("3", "2"), ids(io(() -> dao.recentItems("movies", 2, 1))));
        // Category pages go by title ignoring case; a null category takes every item of the kind.
        assertEquals(Arrays.asList("2", "4", "1", "3"), ids(io(() -> dao.getCategoryItemsPage("movies", null, 10, 0))));
        // Category b in title order is apricot (4), then cherry (3); offset 1 leaves only 3.
        assertEquals(Arrays.asList("3"), ids(io(() -> dao.getCategoryItemsPage("movies", "b", 10, 1))));
        assertEquals(4, (int) io(() -> dao.countCategoryItems("movies", null)));
        assertEquals(2, (int) io(() -> dao.countItemsInCategory("movies", "a")));
        // The title page RecentItems reads through the dao's database.
        List<?> byTitle = (List<?>) io(() -> com.bumptech.glide.c_2.y(dao.database, true, false, new PagedLibraryQuery("movies", 2, 2, 1)));
        // In case-insensitive title order the movies run Apple (2), apricot (4), banana (1),
        // cherry (3), and the expected rows are the third and fourth.
        assertEquals(Arrays.asList("1", "3"), ids(byTitle));
    }

    @Test
    public void findByIdsReturnsTheStoredRowsOfTheKindOnly() throws Exception {
        run(() -> dao.insertBatch(Arrays.asList(item("movies", "1", null, "One", 1, 1, 0), item("movies", "2", null, "Two", 1, 1, 0),
                item("series", "3", null, "Three", 1, 1, 0))));

        List<CatalogEntity> found = io(() -> dao.findByIds("movies", Arrays.asList("2", "3", "404")));

        // Item 3 is a series and 404 was never stored, so only 2 comes back.
        assertEquals(Arrays.asList("2"), ids(found));
    }

    @Test
    public void deletesKeepWhatTheyDoNotName() throws Exception {
        run(() -> {
            dao.insertBatch(Arrays.asList(item("movies", "1", "a", "One", 1, 1, 1), item("movies", "2", "b", "Two", 1, 1, 1),
                    item("movies", "3", null, "Three", 1, 1, 1), item("movies", "4", "a", "Four", 1, 1, 2)));
            dao.insertCategories(Arrays.asList(category("movies", "a", "A", 1), category("series", "a", "A", 1)));
        });

        // Only category "a" is pruned; "b" and the uncategorised item keep their older generation.
        assertEquals(1, (int) io(() -> dao.deleteCategoryItemsOlderThan("movies", 2, "a")));
        // Item 1 is the only row removed: item 4 in category a is already at generation 2, and
        // items 2 and 3 are outside category a.
        assertEquals(Arrays.asList("4", "3", "2"), ids(io(() -> dao.getItemsPage("movies", 10, 0))));
        // What a profile switch clears (CatalogCacheMigrator): every item and category of one kind.
        assertEquals(3, (int) io(() -> dao.deleteItemsByKind("movies")));
        assertEquals(1, (int) io(() -> dao.deleteCategories("movies")));
        // The series category a survives, since both deletes are limited to one kind.
        assertEquals(1, (int) io(() -> dao.countCategories("series")));
    }
}
