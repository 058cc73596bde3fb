/*
 * Checks the playback progress DAO: saving, replacing, reading and deleting a row keyed by content
 * type and id, plus the in-progress and recent lists filtered by type and ordered newest first
 * with limit and offset. It also covers the query objects that copy scoped rows and that list,
 * count and clear the table. Every call runs on the base class's worker thread, and rows are
 * compared as whole entities.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.core.DatabaseQuery;

import com.bumptech.glide.c_2;
import com.garleria.tv.database.PlayPlayDatabase;
import com.garleria.tv.database.PlaybackStateEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackStateDaoTest extends DatabaseTestBase {
    private PlaybackStateDao dao;

    @Before
    public void openDao() throws Exception {
        PlayPlayDatabase db = open();
        dao = db.playbackDao();
    }

    private static PlaybackStateEntity state(String type, String id, long position, boolean completed, int playCount, long updatedAt) {
        // Duration is fixed at 5000 and the title comes from the id, so rows differ only in the
        // given fields. The sync state starts as pending.
        return new PlaybackStateEntity(type, id, "Title " + id, null, "{}", position, 5000L, completed, playCount, updatedAt, "pending");
    }

    private static List<String> ids(List<?> states) {
        List<String> ids = new ArrayList<>();
        for (Object state : states) {
            ids.add(((PlaybackStateEntity) state).getContentId());
        }
        return ids;
    }

    @Test
    public void progressIsSavedUpdatedReadBackAndForgotten() throws Exception {
        PlaybackStateEntity first = new PlaybackStateEntity("movie", "7", "Seven", "http://img/7.jpg", "{}", 1200L, 5000L, false, 0, 10L, "pending");
        PlaybackStateEntity later = state("movie", "7", 5000L, true, 3, 20L);
        run(() -> dao.upsert(first));
        assertEquals(first, io(() -> dao.get("movie", "7")));

        // Upserting the same type and id replaces the row, so the read returns the later values.
        run(() -> dao.upsert(later));
        assertEquals(later, io(() -> dao.get("movie", "7")));
        // Type is part of the key, so the same id under series is absent.
        assertNull(io(() -> dao.get("series", "7")));

        // delete reports how many rows it removed.
        assertEquals(1, (int) io(() -> dao.delete("movie", "7")));
        assertNull(io(() -> dao.get("movie", "7")));
    }

    @Test
    public void inProgressListsStartedUnfinishedRowsOfTheTypesNewestFirst() throws Exception {
        run(() -> {
            dao.upsert(state("movie", "1", 100, false, 0, 10));
            dao.upsert(state("movie", "2", 0, false, 1, 30));
            dao.upsert(state("movie", "3", 0, false, 0, 40));
            dao.upsert(state("movie", "4", 900, true, 1, 50));
            dao.upsert(state("episode", "5", 100, false, 0, 20));
            dao.upsert(state("live", "6", 100, false, 0, 60));
        });
        List<String> types = Arrays.asList("movie", "episode");

        // Row 3 has position 0 and play count 0, so it never started; row 4 is completed; row 6 is
        // of type live. The rest, by updatedAt descending, are 2 (30), 5 (20) and 1 (10). Row 2
        // has position 0 but play count 1, and it still counts.
        assertEquals(Arrays.asList("2", "5", "1"), ids(io(() -> dao.getInProgress(10, 0, types))));
        // Limit 1 with offset 1 skips row 2 and keeps row 5.
        assertEquals(Arrays.asList("5"), ids(io(() -> dao.getInProgress(1, 1, types))));
        // getRecent filters only by type, so completed and unstarted rows appear too. They are
        // ordered 4, 3, 2, 5, 1 by updatedAt from 50 down to 10.
        assertEquals(Arrays.asList("4", "3", "2", "5", "1"), ids(io(() -> dao.getRecent(10, 0, types))));
    }

    @Test
    public void profileCopyBackupCountAndRestoreRunThroughTheDaoDatabase() throws Exception {
        ArrayList<PlaybackStateEntity> scoped = new ArrayList<>(Arrays.asList(state("p1::movie", "1", 10, false, 0, 1), state("movie", "1", 20, false, 0, 3)));
        run(() -> {
            dao.upsert(state("movie", "1", 10, false, 0, 2));
            // DatabaseWriteAction with 3 takes the scoped list in the same worker step as the
            // upsert. Afterwards the plain movie 1 row holds position 20 and updatedAt 3, so the
            // list replaced that row.
            c_2.y(dao.database, false, true, new DatabaseWriteAction(dao, 3, scoped));
        });

        List<?> all = (List<?>) io(() -> c_2.y(dao.database, true, false, new DatabaseQuery(2)));
        // Query 2 returns every row, with movie listed before p1::movie.
        assertEquals(Arrays.asList(state("movie", "1", 20, false, 0, 3), state("p1::movie", "1", 10, false, 0, 1)), all);
        assertEquals(2, ((Number) io(() -> c_2.y(dao.database, true, false, new DatabaseQuery(1)))).intValue());
        // Query 3 deletes both rows and reports 2, after which query 1 counts 0.
        assertEquals(2, ((Number) io(() -> c_2.y(dao.database, false, true, new DatabaseQuery(3)))).intValue());
        assertEquals(0, ((Number) io(() -> c_2.y(dao.database, true, false, new DatabaseQuery(1)))).intValue());
    }
}
