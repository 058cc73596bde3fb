/*
 * Checks the CatalogCacheBridge against a real CatalogCacheStore database under Robolectric. setUp
 * builds a MainActivity, puts a new store on it and wraps the activity in a bridge. storeRow
 * writes rows straight into the catalog_cache table, so a test can choose the updated_at and
 * expires_at times that put() would otherwise pick. The tests cover overwrite and stats, removal,
 * expiry with getStale and pruneExpired, refusal of blank input, and the cap of 64 entries.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import privania.posters.CatalogCacheStore;

/** The page's key/value cache, as the web app reaches it through the CatalogCacheBridge. */
@RunWith(RobolectricTestRunner.class)
public class CatalogCacheBridgeTest {
    private MainActivity activity;
    private CatalogCacheBridge bridge;

    @Before
    public void setUp() {
        // get() without create() leaves the activity lifecycle unrun, so none of the activity's
        // own startup work touches the cache.
        activity = Robolectric.buildActivity(MainActivity.class).get();
        // The tests rely on storeRow and the bridge reaching the same store through this field.
        activity.catalogCacheHelper = new CatalogCacheStore(activity);
        bridge = new CatalogCacheBridge(activity);
    }

    /** Writes a row as put() does, with its times set by the test. */
    private void storeRow(String key, String payload, long updatedAt, long expiresAt) {
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("payload", payload);
        values.put("updated_at", updatedAt);
        values.put("expires_at", expiresAt);
        // An expires_at of 0 marks a row that never expires, as the "forever" row below shows.
        activity.catalogCacheHelper.getWritableDatabase().insertOrThrow("catalog_cache", null, values);
    }

    @Test
    public void pageKeepsAPageBetweenVisits() throws Exception {
        assertTrue(bridge.isAvailable());
        assertTrue(bridge.put("page:movies:10", "{\"items\":[1,2]}", 600));
        assertEquals("{\"items\":[1,2]}", bridge.get("page:movies:10"));
        assertTrue(bridge.put("page:movies:10", "{\"items\":[3]}", 600));
        assertEquals("{\"items\":[3]}", bridge.get("page:movies:10"));
        JSONObject stats = new JSONObject(bridge.stats());
        assertEquals(1, stats.getInt("entries"));
        // bytes is the stored payload length, 13 characters for {"items":[3]}, and entries is 1,
        // so the overwritten payload is no longer counted.
        assertEquals("{\"items\":[3]}".length(), stats.getLong("bytes"));
        assertTrue(bridge.remove("page:movies:10"));
        // A missing key reads back as an empty string, not null.
        assertEquals("", bridge.get("page:movies:10"));
    }

    @Test
    public void expiredEntriesAreStaleUntilPruned() {
        long now = System.currentTimeMillis();
        // "old" expired one second ago, while "forever" has no expiry.
        storeRow("old", "o", now - 10_000L, now - 1_000L);
        storeRow("forever", "f", now - 10_000L, 0L);
        assertEquals("", bridge.get("old"));
        assertEquals("o", bridge.getStale("old"));
        assertEquals("f", bridge.get("forever"));
        // Only "old" is deleted, so the count is 1, and an expires_at of 0 is never treated as
        // past.
        assertEquals(1, bridge.pruneExpired());
        assertEquals("", bridge.getStale("old"));
        assertEquals("f", bridge.get("forever"));
    }

    @Test
    public void blankKeysAndPayloadsAreRefused() {
        // Blank keys, blank payloads and null keys are each refused with false rather than an
        // exception.
        assertFalse(bridge.put(" ", "x", 60));
        assertFalse(bridge.put("k", " ", 60));
        assertFalse(bridge.put(null, "x", 60));
        assertEquals("", bridge.get(" "));
        assertFalse(bridge.remove("missing"));
        // clear() returns the number of rows removed, 0 on an empty table.
        assertEquals(0, bridge.clear());
    }

    @Test
    public void onlyTheNewestSixtyFourEntriesStay() {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 64; i++) {
            // updated_at rises with i, so k0 is the oldest row and k63 the newest.
            storeRow("k" + i, "v" + i, now - 100_000L + i, 0L);
        }
        // This 65th entry pushes out the oldest, k0, and a ttl of 0 keeps "newest" readable
        // instead of expiring it.
        assertTrue(bridge.put("newest", "n", 0));
        assertEquals("", bridge.get("k0"));
        assertEquals("v1", bridge.get("k1"));
        assertEquals("n", bridge.get("newest"));
        // Exactly 64 rows are removed, confirming the cap.
        assertEquals(64, bridge.clear());
    }
}
