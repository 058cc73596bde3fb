/*
 * Checks how catalog rows are kept per playlist profile: under an active profile the kinds carry a
 * "p<profile>::" prefix, and with no profile they have none. setUp starts the provider server,
 * stores a granted licence pointing at it, opens a fresh database and builds the syncer with the
 * two ServiceProvider kinds. Tests switch profile with SyncTestSupport.activeProfile between
 * syncs, then read row counts, the profile-cache preferences and the sync preferences.
 */
package app.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import app.catalog.sync.CatalogSyncer;
import app.catalog.sync.SyncResult;
import app.catalog.sync.SyncState;
import app.catalog.sync.SyncTestSupport;

import com.garleria.tv.database.PlayPlayDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import service.ServiceProvider;
import standin.ProviderStandIn;
import standin.StandInServer;

/** Playlist profiles and their catalog caches, through the catalog sync behind a granted licence. */
@RunWith(RobolectricTestRunner.class)
public class ProfileCacheTest {
    private Context context;
    private ProviderStandIn provider;
    private PlayPlayDatabase database;
    private CatalogSyncer syncer;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        provider = new ProviderStandIn();
        provider.start();
        // The licence state has to be written before any sync, because ServiceProvider kind 0
        // reads the base URL from the licence preferences on each invoke.
        SyncTestSupport.grantLicence(context, provider.baseUrl(), provider.username(), provider.password());
        database = SyncTestSupport.freshDatabase(context);
        syncer = new CatalogSyncer(context, database, new ServiceProvider(context, 0), new ServiceProvider(context, 1));
    }

    @After
    public void tearDown() {
        SyncTestSupport.closeDatabase();
        provider.stop();
    }

    private SyncResult sync(boolean force, List<SyncState> states) throws Exception {
        // The sync runs off the main thread. Each progress state is appended to the caller's list,
        // and the callback returns Unit as a Kotlin function type requires.
        return SyncTestSupport.offMainThread(() -> syncer.sync(force, state -> {
            states.add(state);
            return kotlin.Unit.INSTANCE;
        }));
    }

    private SharedPreferences profilePrefs() {
        return context.getSharedPreferences("privania_catalog_profile_cache_v1", Context.MODE_PRIVATE);
    }

    @Test
    public void aCatalogSyncedWithoutProfileMovesIntoTheFirstProfileChosen() throws Exception {
        // With no active profile, rows go to the unprefixed kinds and the success stamp is kept
        // under "legacy::".
        assertTrue(sync(true, new ArrayList<>()).success);
        assertEquals(6, SyncTestSupport.items(database, "live"));
        assertTrue(context.getSharedPreferences("catalog_sync_v5", Context.MODE_PRIVATE).contains("legacy::last_success"));

        SyncTestSupport.activeProfile(context, "7");
        provider.clearLog();
        List<SyncState> states = Collections.synchronizedList(new ArrayList<>());
        // An unforced sync for profile 7, whose kinds are still empty at this point.
        SyncResult result = sync(false, states);

        // The legacy rows now belong to profile 7, which counts them as its local catalog.
        assertTrue(result.success);
        assertEquals(0, SyncTestSupport.items(database, "live"));
        assertEquals(0, SyncTestSupport.categories(database, "live"));
        assertEquals(6, SyncTestSupport.items(database, "p7::live"));
        assertEquals(3, SyncTestSupport.categories(database, "p7::series"));
        // The first state already counts 6 live items, so the moved rows are counted before
        // anything is fetched.
        assertEquals(6, states.get(0).liveCount);
        // The migration flags itself as done and stamps profile 7 as used.
        assertTrue(profilePrefs().getBoolean("legacy_catalog_migrated_once", false));
        assertTrue(profilePrefs().getLong("used_7", 0L) > 0L);

        // Once done, the migration does not run again: new legacy rows stay where they are.
        SyncTestSupport.activeProfile(context, "");
        // With no profile, a forced sync fills the unprefixed kinds again.
        assertTrue(sync(true, new ArrayList<>()).success);
        SyncTestSupport.activeProfile(context, "8");
        SyncTestSupport.offMainThread(() -> {
            // The migrator is called directly for profile 8; the once flag makes it leave the
            // legacy rows in place.
            CatalogCacheMigrator.migrateLegacyCache(context, database);
            return null;
        });
        assertEquals(6, SyncTestSupport.items(database, "live"));
        assertEquals(0, SyncTestSupport.items(database, "p8::live"));
    }

    @Test
    public void afterAFullSyncOnlyTheActiveAndTheLastUsedProfileKeepTheirCaches() throws Exception {
        // Profiles 1 and 2 each get a forced full sync.
        for (String profile : new String[] {"1", "2"}) {
            SyncTestSupport.activeProfile(context, profile);
            assertTrue(sync(true, new ArrayList<>()).success);
        }
        assertEquals(6, SyncTestSupport.items(database, "p1::live"));
        // The usage stamps are overwritten with small fixed values, so profile 1 is clearly older
        // than profile 2.
        profilePrefs().edit().putLong("used_1", 1_000L).putLong("used_2", 2_000L).commit();

        SyncTestSupport.activeProfile(context, "3");
        assertTrue(sync(true, new ArrayList<>()).success);

        // Profile 1, the least recently used, lost its rows, its stamp and its sync keys.
        assertEquals(0, SyncTestSupport.items(database, "p1::live"));
        assertEquals(0, SyncTestSupport.categories(database, "p1::movies"));
        assertEquals(6, SyncTestSupport.items(database, "p2::live"));
        assertEquals(6, SyncTestSupport.items(database, "p3::live"));
        assertFalse(profilePrefs().contains("used_1"));
        SharedPreferences syncPrefs = context.getSharedPreferences("catalog_sync_v5", Context.MODE_PRIVATE);
        // Every sync key prefixed "p1::" is gone, while profile 2's live-streams ETag is kept.
        for (String key : syncPrefs.getAll().keySet()) {
            assertFalse(key, key.startsWith("p1::"));
        }
        assertTrue(syncPrefs.contains("p2::etag_direct_live_streams"));

        // Back on profile 1, an unforced sync downloads the catalog again instead of taking a 304 over nothing.
        SyncTestSupport.activeProfile(context, "1");
        provider.clearLog();
        List<SyncState> states = Collections.synchronizedList(new ArrayList<>());
        assertTrue(sync(false, states).success);
        // Every request was answered 200 with no If-None-Match, because profile 1's stored ETags
        // were deleted.
        for (StandInServer.Request request : provider.requests("/player_api.php")) {
            assertNull(request.header("If-None-Match"));
            assertEquals(200, request.status);
        }
        assertEquals(6, SyncTestSupport.items(database, "p1::live"));
        // 15 = 3 live categories + 6 channels + 3 movie categories + 3 series categories, the same
        // total as a first full sync.
        assertEquals(15, states.get(states.size() - 1).insertedOrUpdated);
    }
}
