/*
 * Robolectric tests that call the page's two bridge objects, Android and PlayPlayNative, through
 * MainScreenTesting.fromPage. Each test first runs a real boot sync and an "update content" run
 * against the StandIns provider. Synchronous calls are checked on the JSON they return.
 * Asynchronous ones are checked on the answer that MainScreenTesting.answer looks up by callback
 * name and request id. Every test starts from a fresh launch with the catalog filled, and the
 * database is closed afterwards.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.garleria.tv.bridge.PlayPlayNativeBridge;
import com.garleria.tv.database.PlaybackStateEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIns;

/**
 * The page's jobs behind the licence, each called as index.html calls it (on the bridge thread), with the answer the
 * page receives: a return value, or the window.PrivaNia*Result(requestId, payload) call for the asynchronous ones.
 * The catalog comes from the app's own boot sync against the provider stand-in (granted state written by the test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTesting.RecordingWebView.class)
public class BridgeJobsTest {
    /**
     * Started once for the class and stopped after the last test; its provider URL is used to
     * check stream addresses.
     */
    private static StandIns standIns;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set in syncedCatalog for each test, together with the two bridge objects taken from the
     * WebView's registered JavaScript interfaces.
     */
    private MainActivity activity;
    private MainActivity.AndroidBridge android;
    private PlayPlayNativeBridge library;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = MainScreenTesting.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        MainScreenTesting.stopStandIns(standIns);
    }

    @Before
    public void syncedCatalog() throws Exception {
        MainScreenTesting.giveConsent(context);
        MainScreenTesting.grantLicence(context, standIns);
        MainScreenTesting.pointApiAtNothing();
        activity = MainScreenTesting.launch(context).get();
        android = (MainActivity.AndroidBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
        library = (PlayPlayNativeBridge) shadowOf(activity.webView).getJavascriptInterface("PlayPlayNative");
        MainScreenTesting.waitUntil("boot sync", 60_000, () -> activity.catalogSyncManager.state.completedAt > 0
                && !activity.catalogSyncManager.running.get());
        // "Update content" also brings the newest movies and series, as the page's button does.
        MainScreenTesting.fromPage(android::updateContent);
        // The chain is done when the WebView loads a URL containing "?refresh=", which can take up
        // to 90 seconds.
        MainScreenTesting.waitUntil("update chain", 90_000, () -> String.valueOf(shadowOf(activity.webView).getLastLoadedUrl()).contains("?refresh="));
    }

    @After
    public void closeDatabase() {
        MainScreenTesting.closeDatabase();
    }

    /**
     * Parses a bridge answer; a malformed answer fails the test with a JSONException.
     */
    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /**
     * Returns the first entry of a page's items, failing the test when the list is empty.
     */
    private static JSONObject first(JSONObject page) throws Exception {
        return page.getJSONArray("items").getJSONObject(0);
    }

    @Test
    public void browseSearchAndSeriesInfo() throws Exception {
        JSONObject home = json(MainScreenTesting.fromPage(() -> library.getHome(10)));
        assertTrue(home.getBoolean("ok"));
        assertTrue(home.getJSONObject("sections").getJSONObject("live").getJSONArray("items").length() > 0);

        JSONObject categories = json(MainScreenTesting.fromPage(() -> library.getCategories("live")));
        // Takes the first live category and checks that every row on its page carries that
        // category id, which shows the page is filtered.
        String categoryId = first(categories).getString("category_id");
        JSONObject page = json(MainScreenTesting.fromPage(() -> library.getPage("live", categoryId, 50, 0)));
        JSONArray items = page.getJSONArray("items");
        assertTrue(items.length() > 0);
        for (int i = 0; i < items.length(); i++) {
            assertEquals(categoryId, items.getJSONObject(i).getString("category_id"));
        }
        assertTrue(json(MainScreenTesting.fromPage(() -> library.getRecent("movies", 5))).getJSONArray("items").length() > 0);

        JSONObject movie = first(json(MainScreenTesting.fromPage(() -> library.getPage("movies", "", 1, 0))));
        String word = "";
        // Picks the longest word of the first movie's name as the search query; a tie keeps the
        // earlier word, so "Big Red Fox" gives "Big".
        for (String part : movie.getString("name").split(" ")) {
            word = part.length() > word.length() ? part : word;
        }
        // Copied into an effectively final variable so the lambda below can use it.
        String query = word;
        MainScreenTesting.fromPage(() -> android.searchCatalog("s1", "movies", query, 20, 0));
        JSONObject found = MainScreenTesting.answer("PrivaNiaProviderSearchResult", "s1");
        // The search answer for request s1 must include the movie the query came from, matched by
        // its stream_id.
        assertTrue(found + " / " + movie, found.getJSONArray("items").toString().contains("\"stream_id\":" + movie.get("stream_id")));

        String seriesId = first(json(MainScreenTesting.fromPage(() -> library.getPage("series", "", 1, 0)))).getString("series_id");
        MainScreenTesting.fromPage(() -> android.loadSeriesInfo("i1", seriesId));
        JSONObject info = MainScreenTesting.answer("PrivaNiaSeriesInfoResult", "i1");
        assertTrue(info.toString(), info.getBoolean("ok"));
        assertTrue(info.getInt("episode_count") > 0);
        // Takes the first episode of whichever season key the seasons object yields first.
        JSONObject episode = info.getJSONObject("seasons").getJSONArray(info.getJSONObject("seasons").keys().next()).getJSONObject(0);
        JSONObject stream = json(MainScreenTesting.fromPage(() -> library.getStreamUrl("episode", episode.getString("id"),
                episode.getString("container_extension"))));
        // Episode streams are expected under the provider's /series/ path.
        assertTrue(stream.getString("url").startsWith(standIns.providerBaseUrl() + "/series/"));
    }

    @Test
    public void favouritesProgressAndRecommendations() throws Exception {
        JSONObject movie = first(json(MainScreenTesting.fromPage(() -> library.getPage("movies", "", 1, 0))));
        String id = movie.getString("stream_id");
        // The first toggle adds the movie and answers favorite true; the same toggle at the end of
        // the test removes it again.
        JSONObject toggled = json(MainScreenTesting.fromPage(() -> library.toggleFavorite("movies", id, movie.toString())));
        assertTrue(toggled.getBoolean("favorite"));
        // isFavorite is asked here with the singular type, while the other calls use the plural,
        // so both spellings are expected to work.
        assertTrue(MainScreenTesting.fromPage(() -> library.isFavorite("movie", id)));
        JSONObject favourites = json(MainScreenTesting.fromPage(() -> library.getFavorites("movies", 10, 0)));
        assertEquals(id, first(favourites).getString("stream_id"));

        // progress as the player saves it
        PlaybackStateEntity progress = new PlaybackStateEntity("movie", id, movie.getString("name"), null, movie.toString(),
                120_000L, 5_400_000L, false, 1, System.currentTimeMillis(), "pending");
        // Writes progress straight to the DAO at 120,000 ms of 5,400,000 (two minutes into
        // ninety); continue-watching should report that position as _position_ms.
        MainScreenTesting.fromPage(() -> activity.database.playbackDao().upsert(progress));
        JSONObject resume = first(json(MainScreenTesting.fromPage(() -> library.getContinueWatching(10))));
        assertEquals(id, resume.getString("_content_id"));
        assertEquals(120_000L, resume.getLong("_position_ms"));

        JSONObject picks = json(MainScreenTesting.fromPage(() -> library.getRecommendations("movies", 10, 0)));
        assertTrue(picks.toString(), picks.getBoolean("ok"));
        assertTrue(picks.getJSONArray("items").length() > 0);

        // Clearing the playback state removes exactly one row, after which continue-watching is
        // empty.
        assertEquals(1, json(MainScreenTesting.fromPage(() -> library.clearPlaybackState("movies", id))).getInt("removed"));
        assertEquals(0, json(MainScreenTesting.fromPage(() -> library.getContinueWatching(10))).getJSONArray("items").length());
        assertFalse(json(MainScreenTesting.fromPage(() -> library.toggleFavorite("movies", id, movie.toString()))).getBoolean("favorite"));
        assertEquals(0, json(MainScreenTesting.fromPage(() -> library.getFavorites("movies", 10, 0))).getJSONArray("items").length());
    }

    @Test
    public void backupWrittenVerifiedAndRestored() throws Exception {
        JSONObject movie = first(json(MainScreenTesting.fromPage(() -> library.getPage("movies", "", 1, 0))));
        String id = movie.getString("stream_id");
        MainScreenTesting.fromPage(() -> library.toggleFavorite("movies", id, movie.toString()));

        // The backup is taken while the movie is a favourite, so the status counts one favourite,
        // and verifyBackup must find the backup valid.
        assertTrue(json(MainScreenTesting.fromPage(library::createBackup)).getBoolean("ok"));
        JSONObject status = json(MainScreenTesting.fromPage(library::getBackupStatus));
        assertTrue(status.getBoolean("has_backup"));
        assertEquals(1, status.getInt("favorites"));
        assertTrue(json(MainScreenTesting.fromPage(library::verifyBackup)).getBoolean("valid"));

        // Toggling removes the favourite, so the final check shows that the restore brought it
        // back.
        MainScreenTesting.fromPage(() -> library.toggleFavorite("movies", id, movie.toString()));
        assertFalse(MainScreenTesting.fromPage(() -> library.isFavorite("movies", id)));
        assertTrue(json(MainScreenTesting.fromPage(() -> library.restoreBackup(false))).getBoolean("ok"));
        assertTrue(MainScreenTesting.fromPage(() -> library.isFavorite("movies", id)));
    }

    @Test
    public void categorySyncProfileSwitchAndArtworkAnswerTheirRequests() throws Exception {
        JSONObject category = first(json(MainScreenTesting.fromPage(() -> library.getCategories("movies"))));
        String categoryId = category.getString("category_id");
        // A sync with a category id and true answers under "movies:" followed by that id, and
        // echoes the id back.
        MainScreenTesting.fromPage(() -> android.syncCategory("movies", categoryId, true));
        JSONObject synced = MainScreenTesting.answer("PrivaNiaCategorySyncResult", "movies:" + categoryId);
        assertTrue(synced.toString(), synced.getBoolean("ok"));
        assertEquals(categoryId, synced.getString("category_id"));

        String image = first(json(MainScreenTesting.fromPage(() -> library.getPage("live", "", 1, 0)))).getString("stream_icon");
        // The artwork answer carries a proxy URL. Passing that URL to the WebView client's
        // shouldInterceptRequest must return a response with an image MIME type.
        MainScreenTesting.fromPage(() -> android.cacheArtwork("a1", image));
        JSONObject artwork = MainScreenTesting.answer("PrivaNiaArtworkResult", "a1");
        assertTrue(artwork.toString(), artwork.getBoolean("ok"));
        WebResourceResponse poster = shadowOf(activity.webView).getWebViewClient()
                .shouldInterceptRequest(activity.webView, artwork.getString("proxy_url"));
        assertNotNull(poster);
        assertTrue(poster.getMimeType().startsWith("image/"));

        // Switching to profile 7 answers with scope p7, and getPlaylistProfile reports the same
        // scope afterwards.
        MainScreenTesting.fromPage(() -> android.switchPlaylistProfile("p1", "7", true));
        JSONObject profile = MainScreenTesting.answer("PrivaNiaPlaylistProfileAsyncResult", "p1");
        assertEquals("7", profile.getString("active_profile_id"));
        assertEquals("p7", profile.getString("scope"));
        assertEquals("p7", json(MainScreenTesting.fromPage(android::getPlaylistProfile)).getString("scope"));
        assertTrue("the catalog of before moves into the first profile",
                json(MainScreenTesting.fromPage(() -> library.getPage("live", "", 10, 0))).getJSONArray("items").length() > 0);

        // A section-wide series sync after the profile switch must still find rows.
        MainScreenTesting.fromPage(() -> android.syncCategory("series", "", false));
        JSONObject section = MainScreenTesting.answer("PrivaNiaCategorySyncResult", "series:");
        assertTrue(section.toString(), section.getBoolean("ok"));
        assertTrue(section.getInt("count") > 0);
    }

    @Test
    public void licenceDeviceSettingsAndDiagnosticsGetters() throws Exception {
        // The licence getter names the licence manager as its source and includes a checking
        // field.
        JSONObject licence = json(MainScreenTesting.fromPage(android::getLicenseStatus));
        assertTrue(licence.getBoolean("access_allowed"));
        assertEquals("android_license_manager", licence.getString("source"));
        assertTrue(licence.has("checking"));
        JSONObject identity = json(MainScreenTesting.fromPage(android::getDeviceIdentity));
        assertEquals(activity.getDeviceKey(), identity.getString("device_key"));
        assertEquals(activity.getMacAddress(), identity.getString("mac"));
        assertTrue(json(MainScreenTesting.fromPage(android::getDeviceInfo)).has("android_sdk"));
        assertTrue(json(MainScreenTesting.fromPage(android::getPerformanceProfile)).has("tier"));
        assertTrue(json(MainScreenTesting.fromPage(android::getSecurityStatus)).has("webapp_url_trusted"));

        // Open-at-boot starts off. Enabling it through the bridge must write the same startup
        // preference that BootCompletedReceiverTest sets.
        assertFalse(MainScreenTesting.fromPage(android::isOpenAtBootEnabled));
        assertTrue(MainScreenTesting.fromPage(() -> android.setOpenAtBoot(true)));
        assertTrue(context.getSharedPreferences("privania_startup", Context.MODE_PRIVATE).getBoolean("enabled", false));

        // Settings written through the library bridge take a JSON literal, here the number 40, and
        // getSettings reads it back.
        assertTrue(json(MainScreenTesting.fromPage(() -> library.setSetting("page_size", "40"))).getBoolean("ok"));
        assertEquals(40, json(MainScreenTesting.fromPage(library::getSettings)).getJSONObject("settings").getInt("page_size"));

        JSONObject report = json(MainScreenTesting.fromPage(library::getDiagnostics));
        assertTrue(report.getBoolean("catalog_ready"));
        // After every cache is cleared, the page's cache bridge must still store and return an
        // entry; 300 is passed along with it.
        assertTrue(MainScreenTesting.fromPage(() -> library.clearCache("all")));
        CatalogCacheBridge cache = (CatalogCacheBridge) shadowOf(activity.webView).getJavascriptInterface("PrivaNiaCatalogCache");
        assertTrue(MainScreenTesting.fromPage(() -> cache.put("home:20", "{\"ok\":true}", 300)));
        assertEquals("{\"ok\":true}", MainScreenTesting.fromPage(() -> cache.get("home:20")));
    }
}
