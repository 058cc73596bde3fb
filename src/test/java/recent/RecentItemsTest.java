/*
 * Exercises RecentItems.recentPage on an in-memory Room database. Items are ordered newest first,
 * with ties broken by title. The recency time comes from added, release_date or year in the
 * payload, and otherwise falls back to the row's updatedAt. The tests also cover how the limit is
 * clamped, how an unparsable payload is handled, and that RecentItems.cache empties after a
 * catalog write. The static cache is cleared before and after each test so that pages do not leak
 * between tests.
 */
package recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.PlayPlayDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentItemsTest {
    /**
     * Every row's updatedAt, and so the fallback value the tests expect.
     */
    private static final long UPDATED_AT = 1_600_000_000_000L;
    private PlayPlayDatabase database;

    @Before
    public void openDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // allowMainThreadQueries is needed because the DAO is called straight from the test
        // thread.
        database = Room.inMemoryDatabaseBuilder(context, PlayPlayDatabase.class).allowMainThreadQueries().build();
        RecentItems.cache.clear();
    }

    @After
    public void closeDatabase() {
        database.close();
        RecentItems.cache.clear();
    }

    private static CatalogEntity movie(String id, String title, String payload) {
        // Builds a movies row in category c1, with the title and its lowercase form, the given
        // payload and UPDATED_AT.
        return new CatalogEntity("movies", id, "c1", title, title.toLowerCase(), payload, 0L, UPDATED_AT, 1L);
    }

    private static List<String> titles(JSONArray items) throws Exception {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // A row without a name shows as "(none)".
            titles.add(items.getJSONObject(i).optString("name", "(none)"));
        }
        return titles;
    }

    @Test
    public void recentPageListsNewestFirstWithTiesByTitle() throws Exception {
        database.catalogDao().replaceItems(Arrays.asList(
                // seconds given as text become milliseconds
                movie("1", "beta", "{\"name\":\"beta\",\"added\":\"1700000000\"}"),
                // the same instant in milliseconds: a tie, broken by the lowercase title
                movie("2", "Alpha", "{\"name\":\"Alpha\",\"added\":1700000000000}"),
                movie("3", "Gamma", "{\"name\":\"Gamma\",\"release_date\":\"2024-05-01 20:00:00\"}"),
                movie("4", "Delta", "{\"name\":\"Delta\",\"year\":2001}"),
                movie("5", "Epsilon", "{\"name\":\"Epsilon\",\"added\":0,\"year\":1800}"),
                new CatalogEntity("series", "9", "c2", "Other kind", "other kind", "{\"name\":\"Other kind\"}", 0L, UPDATED_AT, 1L)));

        // Only rows of kind movies are listed, so the series row never appears.
        JSONObject page = new JSONObject(RecentItems.recentPage(database.catalogDao(), "movies", 10, "movies"));

        assertTrue(page.getBoolean("ok"));
        assertEquals("android_room_recent", page.getString("source"));
        assertEquals("movies", page.getString("kind"));
        JSONArray items = page.getJSONArray("items");
        // Gamma's release date is newest. Alpha and beta tie at 1700000000000 ms and sort by
        // lowercase title. Epsilon has added 0 and year 1800, so it falls back to UPDATED_AT
        // (1.6e12). Delta's year 2001 maps to 978307200000, which is older.
        assertEquals(Arrays.asList("Gamma", "Alpha", "beta", "Epsilon", "Delta"), titles(items));
        // The date-only pattern reads the first ten characters, so the time of day is dropped.
        assertEquals(1714521600000L, items.getJSONObject(0).getLong("_local_recent_at"));
        assertEquals(1700000000000L, items.getJSONObject(1).getLong("_local_recent_at"));
        // No usable date and a year outside 1900..2200: the row's own updatedAt.
        assertEquals(UPDATED_AT, items.getJSONObject(3).getLong("_local_recent_at"));
        // Only a year: January 1st of it.
        assertEquals(978307200000L, items.getJSONObject(4).getLong("_local_recent_at"));
    }

    @Test
    public void limitIsClampedAndABrokenPayloadKeepsOnlyItsTimestamp() throws Exception {
        database.catalogDao().replaceItems(Arrays.asList(
                movie("1", "Old", "{\"name\":\"Old\",\"added\":1000000000}"),
                movie("2", "Broken", "{not json")));

        // A limit of 0 is raised to 1, and 500 is lowered to 100 below.
        JSONObject page = new JSONObject(RecentItems.recentPage(database.catalogDao(), "movies", 0, "movies"));

        assertEquals(1, page.getInt("limit"));
        JSONArray items = page.getJSONArray("items");
        assertEquals(1, items.length());
        JSONObject broken = items.getJSONObject(0);
        assertEquals(1, broken.length());
        // Broken wins the single slot. Its fallback of 1.6e12 ms is newer than Old's 1000000000
        // seconds, which is 1.0e12 ms.
        assertEquals(UPDATED_AT, broken.getLong("_local_recent_at"));
        assertEquals(100, new JSONObject(RecentItems.recentPage(database.catalogDao(), "movies", 500, "movies")).getInt("limit"));
    }

    @Test
    public void aCatalogWriteAfterTheFirstPageIsSeenByTheNextOne() throws Exception {
        database.catalogDao().replaceItems(Arrays.asList(movie("1", "First", "{\"name\":\"First\",\"added\":1700000000}")));
        assertEquals(Arrays.asList("First"),
                titles(new JSONObject(RecentItems.recentPage(database.catalogDao(), "movies", 10, "movies")).getJSONArray("items")));

        // What a later sync does: write newer rows into catalog_items.
        database.catalogDao().replaceItems(Arrays.asList(movie("2", "Newer", "{\"name\":\"Newer\",\"added\":1800000000}")));
        // Cache invalidation after the write is asynchronous, so the test polls for up to 5 s
        // until the cache is empty before asking again.
        long deadline = System.currentTimeMillis() + 5000;
        while (!RecentItems.cache.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        // Newer (1.8e12 ms) now comes before First (1.7e12 ms), and replaceItems kept the earlier
        // row.
        assertEquals(Arrays.asList("Newer", "First"),
                titles(new JSONObject(RecentItems.recentPage(database.catalogDao(), "movies", 10, "movies")).getJSONArray("items")));
    }
}
