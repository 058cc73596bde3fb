/*
 * Checks the favourites DAO: upsert by content type and id, exists seeing only rows marked
 * favourite, delete reporting the rows removed, and the per-type favourites page ordered by
 * updatedAt descending. It also covers the query objects used to copy, list, count and clear the
 * library. Each payload carries the id, so every entry is distinct, and every DAO call runs on the
 * base class's worker thread.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.CatalogDbTask;
import app.core.DatabaseQuery;

import com.bumptech.glide.c_2;
import com.garleria.tv.database.PlayPlayDatabase;
import com.garleria.tv.database.UserLibraryEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLibraryDaoTest extends DatabaseTestBase {
    private UserLibraryDao dao;

    @Before
    public void openDao() throws Exception {
        PlayPlayDatabase db = open();
        dao = db.libraryDao();
    }

    private static UserLibraryEntity entry(String type, String id, boolean favorite, long updatedAt) {
        // The title and payload are derived from the id, and the sync state starts as pending.
        return new UserLibraryEntity(type, id, "Title " + id, null, "{\"id\":\"" + id + "\"}", favorite, updatedAt, "pending");
    }

    private static List<String> ids(List<?> entries) {
        List<String> ids = new ArrayList<>();
        for (Object entry : entries) {
            ids.add(((UserLibraryEntity) entry).getContentId());
        }
        return ids;
    }

    @Test
    public void favouriteIsAddedUpdatedAndRemovedAsTheBridgeDoes() throws Exception {
        run(() -> dao.upsert(entry("movie", "7", true, 10)));
        assertTrue(io(() -> dao.exists("movie", "7")));

        // The same key again updates the row: a row kept with favorite = 0 is not a favourite.
        run(() -> dao.upsert(entry("movie", "7", false, 11)));
        assertFalse(io(() -> dao.exists("movie", "7")));

        // delete removes the row and gives the count of rows removed.
        assertEquals(1, (int) io(() -> dao.delete("movie", "7")));
        assertEquals(0, (int) io(() -> dao.delete("movie", "7")));
    }

    @Test
    public void favouritesPageIsPerTypeNewestFirst() throws Exception {
        run(() -> {
            dao.upsert(entry("movie", "1", true, 10));
            dao.upsert(entry("movie", "2", true, 30));
            dao.upsert(entry("movie", "3", true, 20));
            dao.upsert(entry("movie", "4", false, 40));
            dao.upsert(entry("series", "5", true, 50));
        });

        // Row 4 is not a favourite and row 5 is a series, which leaves 2 (30), 3 (20) and 1 (10)
        // in updatedAt descending order.
        assertEquals(Arrays.asList("2", "3", "1"), ids(io(() -> dao.favoritesPage("movie", 10, 0))));
        // Limit 1 with offset 1 skips the newest row and returns 3.
        assertEquals(Arrays.asList("3"), ids(io(() -> dao.favoritesPage("movie", 1, 1))));
        // RecommendationCache reads the favourites of one type without a page.
        assertEquals(Arrays.asList("2", "3", "1"), ids((List<?>) io(() -> c_2.y(dao.database, true, false, new CatalogDbTask("movie", 6)))));
    }

    @Test
    public void profileCopyBackupCountAndRestoreRunThroughTheDaoDatabase() throws Exception {
        // PlaylistProfileScope copies the favourites under a scoped type with one upsert of a list.
        ArrayList<UserLibraryEntity> scoped = new ArrayList<>(Arrays.asList(entry("p1::movie", "1", true, 1), entry("p1::movie", "2", true, 2)));
        run(() -> {
            dao.upsert(entry("movie", "1", true, 5));
            dao.upsert(entry("movie", "9", false, 6));
            // DatabaseWriteAction with 5 writes the scoped list in the same worker step as the two
            // plain upserts.
            c_2.y(dao.database, false, true, new DatabaseWriteAction(dao, 5, scoped));
        });

        // Query 6 returns the three favourite rows and leaves out movie 9, which is stored with
        // favorite false.
        assertEquals(Arrays.asList("1", "2", "1"), ids((List<?>) io(() -> c_2.y(dao.database, true, false, new DatabaseQuery(6)))));
        // UserDataBackup counts favourites only.
        assertEquals(3, ((Number) io(() -> c_2.y(dao.database, true, false, new DatabaseQuery(5)))).intValue());
        // A restore that replaces the library first deletes every row.
        assertEquals(4, ((Number) io(() -> c_2.y(dao.database, false, true, new DatabaseQuery(4)))).intValue());
        // Query 4 removed all four rows, including the non-favourite movie 9, so the favourite
        // count falls from 3 to 0.
        assertEquals(0, ((Number) io(() -> c_2.y(dao.database, true, false, new DatabaseQuery(5)))).intValue());
    }
}
