/*
 * Drives CatalogSyncer for profile 7 against the local provider server: full and unforced syncs,
 * credential and server errors, batch size, recent-category loads and single-category syncs. setUp
 * grants the licence, makes profile 7 active and opens a fresh database, so rows land in "p7::"
 * kinds and the sync preference keys checked here carry the "p7::" prefix. Syncs run off the main
 * thread with their progress states collected in a list. The assertions compare those states, the
 * requests the server logged and the rows stored.
 */
package app.catalog.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import app.core.DevicePerformanceProfile;

import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.PlayPlayDatabase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import service.ServiceProvider;
import standin.ProviderStandIn;
import standin.StandInServer;

/**
 * The catalog sync against the provider stand-in, behind the licence: each test first writes the
 * state a granted licence check leaves (test code only), with the playlist pointing at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogSyncerTest {
    private Context context;
    private ProviderStandIn provider;
    private PlayPlayDatabase database;
    private CatalogSyncer syncer;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        provider = new ProviderStandIn();
        provider.start();
        SyncTestSupport.grantLicence(context, provider.baseUrl(), provider.username(), provider.password());
        SyncTestSupport.activeProfile(context, "7");
        database = SyncTestSupport.freshDatabase(context);
        syncer = new CatalogSyncer(context, database, new ServiceProvider(context, 0), new ServiceProvider(context, 1));
    }

    @After
    public void tearDown() {
        SyncTestSupport.closeDatabase();
        provider.stop();
    }

    private SyncResult sync(boolean force, List<SyncState> states) throws Exception {
        return SyncTestSupport.offMainThread(() -> syncer.sync(force, state -> {
            states.add(state);
            return kotlin.Unit.INSTANCE;
        }));
    }

    private SyncResult sync(boolean force) throws Exception {
        // The list is synchronized because states are added on the sync's thread and read
        // afterwards on the test thread.
        return sync(force, Collections.synchronizedList(new ArrayList<>()));
    }

    private SharedPreferences syncPrefs() {
        return context.getSharedPreferences("catalog_sync_v5", Context.MODE_PRIVATE);
    }

    @Test
    public void fullSyncFillsTheProfilesCategoriesAndChannelsWithProgressInOrder() throws Exception {
        List<SyncState> states = Collections.synchronizedList(new ArrayList<>());
        SyncResult result = sync(true, states);

        assertTrue(result.success);
        assertFalse(result.retryable);
        List<String> stages = new ArrayList<>();
        for (SyncState state : states) {
            stages.add(state.stage);
        }
        // The exact stage order: live categories and streams come before live_ready, then movie
        // and series categories. A full sync fetches no movie or series items, as the action list
        // below confirms.
        assertEquals(Arrays.asList("starting", "live_categories", "live_categories", "live_streams", "live_streams",
                "live_ready", "vod_categories", "vod_categories", "series_categories", "series_categories", "complete"), stages);
        int percent = 0;
        // Progress must never go backwards from one state to the next.
        for (SyncState state : states) {
            assertTrue(state.stage + " goes back", state.percent >= percent);
            percent = state.percent;
        }
        // The sixth state is live_ready, reported at exactly 50% with the 6 channels counted.
        SyncState liveReady = states.get(5);
        assertEquals(50, liveReady.percent);
        assertTrue(liveReady.liveReady);
        assertEquals(6, liveReady.liveCount);
        SyncState complete = states.get(states.size() - 1);
        assertFalse(complete.running);
        assertEquals(100, complete.percent);
        // 3 live categories + 6 channels + 3 movie categories + 3 series categories = 15 rows
        // written.
        assertEquals(3 + 6 + 3 + 3, complete.insertedOrUpdated);
        assertTrue(complete.moviesReady && complete.seriesReady);

        assertEquals(Arrays.asList("get_live_categories", "get_live_streams", "get_vod_categories", "get_series_categories"),
                SyncTestSupport.actions(provider));
        // The credentials travel as query parameters, and a forced sync sends no If-None-Match.
        StandInServer.Request first = provider.requests("/player_api.php").get(0);
        assertEquals(provider.username(), first.param("username"));
        assertEquals(provider.password(), first.param("password"));
        assertNull("a forced sync sends no validator", first.header("If-None-Match"));

        // Rows go to the active profile's kinds; live items keep their stream_id.
        assertEquals(3, SyncTestSupport.categories(database, "p7::live"));
        assertEquals(6, SyncTestSupport.items(database, "p7::live"));
        assertEquals(3, SyncTestSupport.categories(database, "p7::movies"));
        assertEquals(3, SyncTestSupport.categories(database, "p7::series"));
        assertEquals(0, SyncTestSupport.items(database, "live"));
        // Live items are found by their stream_id as text, and the stored payload keeps the
        // provider's original object.
        CatalogEntity channel = SyncTestSupport.offMainThread(() -> database.catalogDao().findItem("p7::live", "101"));
        assertEquals("Notícias 24h", channel.getTitle());
        assertEquals("1", channel.getCategoryId());
        assertEquals(1704067200000L, channel.getAddedAt());
        assertEquals(101, new JSONObject(channel.getPayloadJson()).getInt("stream_id"));

        // The completion time is written twice: as the profile's last_success in the sync
        // preferences and as last_sync_at_p7 in the core preferences.
        assertEquals(complete.completedAt, syncPrefs().getLong("p7::last_success", 0L));
        assertEquals(complete.completedAt,
                context.getSharedPreferences("privania_core", Context.MODE_PRIVATE).getLong("last_sync_at_p7", 0L));
    }

    @Test
    public void anUnforcedSyncIsServedLocallyWhileFreshThenRevalidatesWith304AndKeepsTheRows() throws Exception {
        assertTrue(sync(true).success);
        // The ETag of the live-streams response is stored per profile and per section.
        String liveEtag = syncPrefs().getString("p7::etag_direct_live_streams", null);
        assertTrue(liveEtag != null && !liveEtag.isEmpty());
        provider.clearLog();

        // Within 6 hours of the last success the local catalog is ready and nothing is asked.
        List<SyncState> fresh = Collections.synchronizedList(new ArrayList<>());
        assertTrue(sync(false, fresh).success);
        assertEquals("ready", fresh.get(fresh.size() - 1).stage);
        // Served from the local catalog: the last stage is "ready" and nothing was requested.
        assertEquals(0, provider.count("/player_api.php"));

        // Later, each section is revalidated: the stand-in answers 304 and the rows stay.
        syncPrefs().edit().putLong("p7::last_success", System.currentTimeMillis() - 7L * 60L * 60L * 1000L).commit();
        List<SyncState> states = Collections.synchronizedList(new ArrayList<>());
        SyncResult result = sync(false, states);
        assertTrue(result.success);
        List<StandInServer.Request> requests = provider.requests("/player_api.php");
        // One request per section, each answered 304 with a validator. The second request, for
        // live streams, carries the ETag saved earlier.
        assertEquals(4, requests.size());
        for (StandInServer.Request request : requests) {
            assertEquals(304, request.status);
            assertTrue(request.header("If-None-Match") != null);
        }
        assertEquals(liveEtag, requests.get(1).header("If-None-Match"));
        assertTrue(states.get(4).message.endsWith("sem alterações"));
        // A 304 writes nothing, yet the rows from the first sync are still there.
        assertEquals(0, result.state.insertedOrUpdated);
        assertEquals(6, SyncTestSupport.items(database, "p7::live"));
        assertEquals(3, SyncTestSupport.categories(database, "p7::series"));
    }

    @Test
    public void aSessionWithoutABaseUrlHashesLikeTheSessionItEquals() {
        // Sessions with a null base URL must compare equal and also hash equally, so a null field
        // must not break hashCode.
        assertEquals(new ProviderSession(null, "u", "p"), new ProviderSession(null, "u", "p"));
        assertEquals(new ProviderSession(null, "u", "p").hashCode(), new ProviderSession(null, "u", "p").hashCode());
    }

    @Test
    public void aRefusedPasswordEndsInTheCredentialsErrorThatIsNotRetried() throws Exception {
        // Granting the licence again with a wrong password makes the provider refuse the
        // credentials.
        SyncTestSupport.grantLicence(context, provider.baseUrl(), provider.username(), "wrong-password");
        List<SyncState> states = Collections.synchronizedList(new ArrayList<>());
        SyncResult result = sync(true, states);

        assertFalse(result.success);
        assertFalse(result.retryable);
        assertEquals("error", result.state.stage);
        assertEquals("Usuário ou senha da lista foram recusados", result.state.error);
        assertEquals("error", states.get(states.size() - 1).stage);
        assertEquals(0, SyncTestSupport.categories(database, "p7::live"));
        // The failure is recorded as last_error and no success time is stored.
        assertTrue(syncPrefs().getString("p7::last_error", "").startsWith("IllegalStateException: "));
        assertEquals(0L, syncPrefs().getLong("p7::last_success", 0L));
    }

    @Test
    public void aServerErrorIsARetryableNetworkErrorThatKeepsTheLocalCatalog() throws Exception {
        assertTrue(sync(true).success);
        // After one success, every API request answers 503.
        provider.failApi(503);

        SyncResult result = sync(true);
        assertFalse(result.success);
        assertTrue(result.retryable);
        // A server error is retryable, and the rows from the first sync are kept.
        assertEquals("HTTP temporário 503", result.state.error);
        assertEquals("Catálogo local preservado", result.state.message);
        assertEquals(6, SyncTestSupport.items(database, "p7::live"));
        assertEquals(3, SyncTestSupport.categories(database, "p7::live"));
    }

    @Test
    public void channelsAreWrittenInBatchesOfTheDevicesCatalogBatchSize() throws Exception {
        // A device with plenty of memory: its tier's batch is above the 250-row floor.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 8L << 30 is 8 GiB of total memory; together with a 512 memory class it should select a
        // tier whose batch is above 250.
        memory.totalMem = 8L << 30;
        shadowOf(activityManager).setMemoryInfo(memory);
        shadowOf(activityManager).setMemoryClass(512);
        int batch = DevicePerformanceProfile.detect(context).catalogBatchSize;
        assertTrue(batch > 250);
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(StandInServer.dataDir().resolve("catalog.json")),
                StandardCharsets.UTF_8));
        JSONArray channels = new JSONArray();
        // 2 × batch + 10 channels force two full batches and one partial one; with a batch of 500
        // that is 1010 channels.
        for (int i = 1; i <= 2 * batch + 10; i++) {
            channels.put(new JSONObject().put("stream_id", i).put("name", "Canal " + i).put("category_id", "1"));
        }
        provider.useCatalog(catalog.put("live_streams", channels).toString());
        syncer = new CatalogSyncer(context, database, new ServiceProvider(context, 0), new ServiceProvider(context, 1));

        List<SyncState> states = Collections.synchronizedList(new ArrayList<>());
        assertTrue(sync(true, states).success);

        SyncState firstFlush = null;
        for (SyncState state : states) {
            // The first message ending in " processados" marks the first flush, which has to come
            // after exactly one batch of rows.
            if (state.message.endsWith(" processados")) {
                firstFlush = state;
                break;
            }
        }
        assertEquals("Canais: " + batch + " processados", firstFlush.message);
        assertEquals(batch, firstFlush.current);
        assertEquals(2 * batch + 10, SyncTestSupport.items(database, "p7::live"));
    }

    @Test
    public void recentSyncFetchesTheSectionsRecentCategoryAndServesItFromCacheForAQuarterHour() throws Exception {
        assertTrue(sync(true).success);
        provider.clearLog();

        // A first recent load for movies after a full sync goes to the network, since the full
        // sync stored no movie items.
        CategoryResult movies = SyncTestSupport.offMainThread(() -> syncer.loadRecent("movies", false));
        assertTrue(movies.success);
        assertEquals("__recent__", movies.categoryId);
        assertEquals(2, movies.count);
        assertFalse(movies.fromCache);
        // "Lançamentos" (id 10) is the movies' recent category; its two films are stored.
        StandInServer.Request request = provider.requests("/player_api.php").get(0);
        assertEquals("get_vod_streams", request.param("action"));
        assertEquals("10", request.param("category_id"));
        assertEquals(2, SyncTestSupport.items(database, "p7::movies"));
        assertEquals("Rota Norte", ((CatalogEntity) SyncTestSupport.offMainThread(() -> database.catalogDao().recentItems("p7::movies", 1, 0)).get(0)).getTitle());
        // The recent category id is remembered per profile and per section.
        assertEquals("10", syncPrefs().getString("p7::recent_category_movies", null));

        // A second unforced call is served from the cache, and the request count stays at 1.
        CategoryResult again = SyncTestSupport.offMainThread(() -> syncer.loadRecent("movies", false));
        assertTrue(again.fromCache);
        assertEquals(1, provider.count("/player_api.php"));

        // Series: "Adicionados recentemente" (id 20).
        CategoryResult series = SyncTestSupport.offMainThread(() -> syncer.loadRecent("series", false));
        assertEquals(1, series.count);
        assertEquals("20", provider.requests("/player_api.php").get(1).param("category_id"));
        assertEquals("3001", ((CatalogEntity) SyncTestSupport.offMainThread(() -> database.catalogDao().recentItems("p7::series", 5, 0)).get(0)).getRemoteId());
    }

    @Test
    public void categorySyncStoresOneCategoryAndDeletesOnlyItsOwnStaleRows() throws Exception {
        assertTrue(sync(true).success);
        // A forced recent load stores category 10's two films first, so there are rows outside
        // category 11 that the category sync must not touch.
        SyncTestSupport.offMainThread(() -> syncer.loadRecent("movies", true));

        // An unforced sync of category 11 fetches its two films, and both count as changed.
        CategoryResult action = SyncTestSupport.offMainThread(() -> syncer.syncCategory("movies", "11", false));
        assertTrue(action.success);
        assertEquals("11", action.categoryId);
        assertEquals(2, action.count);
        assertEquals(2, action.changed);
        assertEquals(2, (int) SyncTestSupport.offMainThread(() -> database.catalogDao().countItemsInCategory("p7::movies", "11")));

        // The provider drops film 1101 from category 11: a forced category sync removes it there only.
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(StandInServer.dataDir().resolve("catalog.json")),
                StandardCharsets.UTF_8));
        JSONArray films = catalog.getJSONArray("vod_streams");
        // The loop runs backwards so that removing an element does not skip the one after it.
        for (int i = films.length() - 1; i >= 0; i--) {
            if (films.getJSONObject(i).getInt("stream_id") == 1101) {
                films.remove(i);
            }
        }
        provider.useCatalog(catalog.toString());
        // The forced sync now returns one film and removes 1101 from category 11, while category
        // 10 still holds its 2 films.
        CategoryResult changed = SyncTestSupport.offMainThread(() -> syncer.syncCategory("movies", "11", true));
        assertEquals(1, changed.count);
        assertEquals(1, changed.removed);
        assertNull(SyncTestSupport.offMainThread(() -> database.catalogDao().findItem("p7::movies", "1101")));
        assertEquals(2, (int) SyncTestSupport.offMainThread(() -> database.catalogDao().countItemsInCategory("p7::movies", "10")));

        // An unforced repeat right after is served from the cache.
        CategoryResult cached = SyncTestSupport.offMainThread(() -> syncer.syncCategory("movies", "11", false));
        assertTrue(cached.fromCache);
        // The "__all__" pseudo category is rejected with invalid_category.
        CategoryResult pseudo = SyncTestSupport.offMainThread(() -> syncer.syncCategory("movies", "__all__", false));
        assertFalse(pseudo.success);
        assertEquals("invalid_category", pseudo.error);
    }
}
