/*
 * Exercises the core's home, page, search, prewarm and health calls over a small catalog written
 * straight into Room before each test. Each call runs on one worker thread that plays the page
 * bridge, because Room refuses the main thread, and each JSON string returned is parsed for its
 * fields. The seed holds five movies in categories 10, 11 and 12 (only 10 and 11 get category
 * rows), one series and one live channel. Two movies share the title and year 2024, one spelled
 * with an accent and one without, and a third copy is from 1998, so search merging can be checked.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garleria.tv.MainActivity;
import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.CategoryEntity;
import com.garleria.tv.database.PlayPlayDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browse and search of the local catalog: home, pages and search as the page asks the core for them. */
@RunWith(RobolectricTestRunner.class)
public class CatalogServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /** The page's calls arrive on the WebView's bridge thread, never the main one (Room refuses the main thread). */
    private final ExecutorService bridgeThread = Executors.newSingleThreadExecutor();
    private MainActivity activity;
    private AppCore core;

    private <T> T fromPage(Callable<T> call) throws Exception {
        // The 60-second limit turns a hung core call into a test failure, and an exception thrown
        // inside the call surfaces from get() wrapped in an ExecutionException.
        return bridgeThread.submit(call).get(60, TimeUnit.SECONDS);
    }

    @Before
    public void seededCatalog() throws Exception {
        // create() runs the activity's setup; the core and PlayPlayDatabase.instance are read only
        // after it, and the seed writes into that instance.
        activity = Robolectric.buildActivity(MainActivity.class).create().get();
        core = activity.privaNiaCore;
        fromPage(() -> {
            seed(PlayPlayDatabase.instance);
            return null;
        });
        // Read back as last_sync_at in the home payload.
        context.getSharedPreferences("privania_core", Context.MODE_PRIVATE).edit().putLong("last_sync_at_legacy", 1234L).commit();
    }

    private static void seed(PlayPlayDatabase database) throws Exception {
        List<CatalogEntity> items = new ArrayList<>();
        items.add(item("movies", "1001", "10", "O Último Farol", "2024", 300));
        items.add(item("movies", "1002", "10", "Rota Norte", "2024", 200));
        items.add(item("movies", "1101", "11", "Alta Velocidade", "2021", 100));
        // The same 2024 title as 1001 without the accent, in another category: search merges the
        // two.
        items.add(item("movies", "1102", "11", "O Ultimo Farol", "2024", 50));
        // Same title again but from 1998, so search keeps it as a separate result.
        items.add(item("movies", "1201", "12", "O Último Farol", "1998", 10));
        items.add(item("series", "3001", "20", "Maré Alta", "2024", 400));
        items.add(item("live", "101", "1", "Notícias 24h", "", 0));
        // Five movie items here and two movie category rows below give the home counts of 5 and 2.
        database.catalogDao().replaceItems(items);
        List<CategoryEntity> categories = new ArrayList<>();
        categories.add(new CategoryEntity("movies", "10", "Lançamentos", "{\"category_id\":\"10\",\"category_name\":\"Lançamentos\"}", 1L, 0L));
        categories.add(new CategoryEntity("movies", "11", "Ação", "{\"category_id\":\"11\",\"category_name\":\"Ação\"}", 1L, 0L));
        database.catalogDao().insertCategories(categories);
    }

    @After
    public void closeDatabase() {
        bridgeThread.shutdownNow();
        PlayPlayDatabase database = PlayPlayDatabase.instance;
        if (database != null) {
            database.close();
            PlayPlayDatabase.instance = null;
        }
    }

    private static CatalogEntity item(String kind, String id, String category, String title, String year, long addedAt)
            throws Exception {
        JSONObject payload = new JSONObject().put("stream_id", id).put("name", title).put("category_id", category);
        if (!year.isEmpty()) {
            payload.put("year", year);
        }
        // The search key is built with the same normaliser the core uses, so accent-free queries
        // can match these rows.
        return new CatalogEntity(kind, id, category, title, TitleNormalizer.buildSearchKey(title, payload),
                payload.toString(), addedAt, addedAt, 1L);
    }

    private static List<String> names(JSONArray items) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            names.add(items.getJSONObject(i).getString("name"));
        }
        return names;
    }

    @Test
    public void homeShowsEverySectionAndIsCached() throws Exception {
        String first = fromPage(() -> core.catalog().getHome(3));
        JSONObject home = new JSONObject(first);
        assertTrue(home.getBoolean("ready"));
        assertEquals("android_room", home.getString("source"));
        assertEquals(1234L, home.getLong("last_sync_at"));
        assertEquals(5, home.getJSONObject("counts").getJSONObject("movies").getInt("items"));
        assertEquals(2, home.getJSONObject("counts").getJSONObject("movies").getInt("categories"));
        JSONObject sections = home.getJSONObject("sections");
        JSONObject movies = sections.getJSONObject("movies");
        // A limit of 3 out of 5 movies leaves two more, hence has_more.
        assertEquals(3, movies.getJSONArray("items").length());
        assertEquals(5, movies.getInt("total"));
        assertTrue(movies.getBoolean("has_more"));
        assertEquals(List.of("Notícias 24h"), names(sections.getJSONObject("live").getJSONArray("items")));
        assertTrue(sections.has("recent_movies"));
        assertTrue(sections.has("recent_series"));

        // The second identical call must return the very same String object, so it came from the
        // memory cache; that is the one hit counted next.
        assertSame(first, fromPage(() -> core.catalog().getHome(3)));
        assertEquals(1, core.memoryCache.stats().getInt("hits"));
        assertTrue(new JSONObject(core.perfSampler.summaryJson()).has("home_bootstrap"));
    }

    @Test
    public void pagesOfACategoryAndOfTheNewest() throws Exception {
        // Category 10 holds 1001 and 1002: limit 1 at offset 0 leaves one more, so has_more is
        // true, and offset 1 returns the last one.
        JSONObject page = new JSONObject(fromPage(() -> core.catalog().getPage("movies", "10", 1, 0)));
        assertEquals(1, page.getJSONArray("items").length());
        assertEquals(2, page.getInt("total"));
        assertTrue(page.getBoolean("has_more"));
        assertEquals("privania_android_core", page.getString("provider"));
        assertEquals(31, page.getInt("api_version"));
        JSONObject last = new JSONObject(fromPage(() -> core.catalog().getPage("movies", "10", 1, 1)));
        assertFalse(last.getBoolean("has_more"));
        assertNotSame(names(page.getJSONArray("items")).get(0), names(last.getJSONArray("items")).get(0));

        // Newest by addedAt: 1001 (300) and 1002 (200) come before 1101 (100), 1102 (50) and 1201
        // (10).
        JSONObject recent = new JSONObject(fromPage(() -> core.catalog().getPage("movies", "__recent__", 2, 0)));
        assertEquals("android_room_recent", recent.getString("source"));
        assertEquals(List.of("O Último Farol", "Rota Norte"), names(recent.getJSONArray("items")));

        // Called on primaryCatalog directly: a blank category takes the whole kind, limit 0 is
        // raised to 1 and offset -5 to 0, so the total covers all 5 movies.
        JSONObject clamped = new JSONObject(fromPage(() -> core.primaryCatalog.getPage("movies", " ", 0, -5)));
        assertEquals(1, clamped.getInt("limit"));
        assertEquals(0, clamped.getInt("offset"));
        assertEquals(5, clamped.getInt("total"));
    }

    @Test
    public void searchIgnoresAccentsAndMergesTheSameTitleOfTheSameYear() throws Exception {
        // The query is folded like the stored keys, so it matches all three Farol movies; 1001 and
        // 1102 share the folded title and the year 2024 and merge, leaving two items and one
        // duplicate removed.
        JSONObject found = new JSONObject(fromPage(() -> core.catalog().search("movies", "ÚLTIMO farol", 10, 0)));
        assertEquals("ÚLTIMO farol", found.getString("query"));
        JSONArray items = found.getJSONArray("items");
        assertEquals(2, items.length());
        assertEquals(1, found.getInt("duplicates_removed"));
        List<String> years = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            years.add(items.getJSONObject(i).getString("year"));
        }
        assertTrue(years.contains("2024"));
        assertTrue(years.contains("1998"));

        assertEquals(0, new JSONObject(fromPage(() -> core.catalog().search("series", "farol", 10, 0))).getJSONArray("items").length());
        // Trimmed to a single letter, the query returns no items and a total of 0.
        JSONObject tooShort = new JSONObject(fromPage(() -> core.catalog().search("movies", " a ", 10, 0)));
        assertEquals(0, tooShort.getInt("total"));
        assertEquals(0, tooShort.getJSONArray("items").length());
    }

    @Test
    public void prewarmedPagesCarryTheSameFieldsAsServedOnes() throws Exception {
        // Prewarm stores first pages of 20 in the memory cache, so a getPage with the same kind,
        // null category, limit 20 and offset 0 is a cache hit.
        JSONObject warm = new JSONObject(fromPage(() -> core.getDiagnostics().measurePrewarm(5)));
        assertEquals(20, warm.getInt("page_size"));
        long hitsBefore = core.memoryCache.stats().getLong("hits");
        JSONObject page = new JSONObject(fromPage(() -> core.catalog().getPage("movies", null, 20, 0)));
        assertEquals(hitsBefore + 1, core.memoryCache.stats().getLong("hits"));
        assertEquals("privania_android_core", page.getString("provider"));
        // All five movies fit in one page of 20, and the page from the cache still carries
        // provider, as a served page does.
        assertEquals(5, page.getJSONArray("items").length());
    }

    @Test
    public void healthIsReportedOnceTheCatalogHoldsItems() throws Exception {
        // Built on the page thread because the report reads item counts from Room.
        JSONObject health = new JSONObject(fromPage(() -> new HealthReporter(core, activity.posterCache).healthReport()));
        assertTrue(health.getBoolean("catalog_ready"));
        assertTrue(health.getBoolean("healthy"));
        assertEquals(1, health.getJSONObject("counts").getJSONObject("live").getInt("items"));

        // Deleting the only live item is enough to turn catalog_ready and healthy false.
        fromPage(() -> PlayPlayDatabase.instance.catalogDao().deleteItemsByKind("live"));
        JSONObject unhealthy = new JSONObject(fromPage(() -> new HealthReporter(core, activity.posterCache).healthReport()));
        assertFalse(unhealthy.getBoolean("catalog_ready"));
        assertFalse(unhealthy.getBoolean("healthy"));
    }
}
