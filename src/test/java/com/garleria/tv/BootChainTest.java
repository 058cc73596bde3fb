/*
 * Robolectric tests of MainActivity start-up against the StandIns servers, which are started once
 * per class. They cover a refused licence check, a boot sync under a granted licence, a section
 * sync requested by the page, and the "update content" chain. Each test launches the activity
 * through MainScreenTesting and waits on conditions with timeouts. It then asserts on the events
 * the page received, on the activity's sync flags and overlays, and on the catalog rows in its
 * database. The database is closed after each test.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.garleria.tv.bridge.PlayPlayNativeBridge;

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
 * The licence check and the catalog sync from the boot task: the licence check refused by the stand-in ends in the activation state; with the
 * granted state written by the test (and no licence server reachable, so the check keeps it) the boot sync and the
 * "update content" chain fill the catalog from the provider stand-in and reload the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTesting.RecordingWebView.class)
public class BootChainTest {
    /**
     * Started in startStandIns and stopped after the last test; the base URLs each test needs come
     * from it.
     */
    private static StandIns standIns;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = MainScreenTesting.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        MainScreenTesting.stopStandIns(standIns);
    }

    @Before
    public void consent() throws Exception {
        // Points the API client at the StandIns API before each launch. Tests that need an
        // unreachable licence server call pointApiAtNothing after this.
        System.setProperty(app.network.ApiClient.BASE_URL_PROPERTY, standIns.apiBaseUrl());
        MainScreenTesting.giveConsent(context);
    }

    @After
    public void closeDatabase() {
        MainScreenTesting.closeDatabase();
    }

    private static int liveItems(MainActivity activity) {
        // Counts the catalog rows stored under the activity's cache key for the live section; the
        // query runs through fromPage, like the page's own calls.
        return MainScreenTesting.fromPage(() -> activity.database.catalogDao().countItems(app.catalog.CatalogCacheMigrator.cacheKey(activity, "live")));
    }

    @Test
    public void refusedLicenceEndsInTheActivationStateWithoutSync() throws Exception {
        MainActivity activity = MainScreenTesting.launch(context).get();
        // Waits up to 20 seconds for the first licence event that the activity sends to the page.
        MainScreenTesting.waitUntil("licence event", 20_000, () -> MainScreenTesting.lastEvent("privania:license") != null);

        JSONObject license = MainScreenTesting.lastEvent("privania:license");
        assertEquals("the stand-in registers the device as blocked", "blocked", license.optString("status"));
        assertFalse(license.optBoolean("access_allowed"));
        assertTrue(license.optBoolean("activation_required"));
        assertFalse(license.optBoolean("playlist_configured"));
        assertEquals(activity.getDeviceKey(), license.optString("device_key"));
        assertFalse(activity.lastLicenseState.licensed);
        // The remote appearance config is expected to reach the page even when the licence is
        // refused.
        MainScreenTesting.waitUntil("remote appearance", 20_000, () -> !MainScreenTesting.scriptsContaining("privania:config").isEmpty());

        // The page's "check again": the answer comes as a new event; a refused licence starts no sync.
        MainScreenTesting.RecordingWebView.scripts.clear();
        MainActivity.AndroidBridge bridge = (MainActivity.AndroidBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
        // refreshLicense answers at once with started true; the result arrives later as a new
        // licence event.
        assertTrue(new JSONObject(MainScreenTesting.fromPage(bridge::refreshLicense)).getBoolean("started"));
        MainScreenTesting.waitUntil("second licence event", 20_000, () -> MainScreenTesting.lastEvent("privania:license") != null);
        assertEquals("blocked", MainScreenTesting.lastEvent("privania:license").optString("status"));
        // Lets a second pass so that a sync, had one been started, would show in the flags below.
        MainScreenTesting.idle(1_000);
        assertFalse(activity.catalogSyncRunning.get());
        assertFalse(activity.catalogSyncManager.state.running);
        assertEquals(View.GONE, activity.syncOverlay.getVisibility());
        assertEquals(0, liveItems(activity));
    }

    @Test
    public void grantedStateRunsTheBootSync() throws Exception {
        MainScreenTesting.grantLicence(context, standIns);
        MainScreenTesting.pointApiAtNothing();
        MainActivity activity = MainScreenTesting.launch(context).get();

        // Waits up to a minute for the sync manager to record a completion time and stop running.
        MainScreenTesting.waitUntil("boot sync", 60_000, () -> activity.catalogSyncManager.state.completedAt > 0
                && !activity.catalogSyncManager.state.running);
        JSONObject license = MainScreenTesting.lastEvent("privania:license");
        assertTrue(license.optBoolean("access_allowed"));
        // The licence check could not reach any server, so last_error must be non-empty while
        // access stays allowed.
        assertFalse("the failed check is reported", license.optString("last_error").isEmpty());
        assertTrue(liveItems(activity) > 0);
        JSONObject sync = MainScreenTesting.lastEvent("privania:catalog-sync");
        assertNotNull(sync);
        assertEquals(100, sync.optInt("percent"));
        // Lets 1.5 seconds pass so the overlay can be hidden after the sync ends.
        MainScreenTesting.idle(1_500);
        assertEquals(View.GONE, activity.syncOverlay.getVisibility());
    }

    /** The granted state written, the app started and its boot sync done. */
    private MainActivity launchAfterBootSync() throws Exception {
        MainScreenTesting.grantLicence(context, standIns);
        MainScreenTesting.pointApiAtNothing();
        MainActivity activity = MainScreenTesting.launch(context).get();
        // Unlike grantedStateRunsTheBootSync, this waits on the manager's running flag rather than
        // on its state's running field.
        MainScreenTesting.waitUntil("boot sync", 60_000, () -> activity.catalogSyncManager.state.completedAt > 0
                && !activity.catalogSyncManager.running.get());
        return activity;
    }

    /** The catalog sync on the page: opening "Filmes" syncs the section, and its answer (then the page's clearCache) shows the rows at once. */
    @Test
    public void openingASectionSyncsItAndItsPageListsTheNewRowsAtOnce() throws Exception {
        MainActivity activity = launchAfterBootSync();
        MainActivity.AndroidBridge android = (MainActivity.AndroidBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
        PlayPlayNativeBridge library = (PlayPlayNativeBridge) shadowOf(activity.webView).getJavascriptInterface("PlayPlayNative");
        // Before any section sync the movies page is empty, which gives the later count a zero
        // baseline.
        assertEquals("the full sync leaves movies out", 0,
                new JSONObject(MainScreenTesting.fromPage(() -> library.getPage("movies", "", 60, 0))).getJSONArray("items").length());

        // With an empty category id the sync covers the whole section. Its answer is keyed
        // "movies:", meaning section, colon, then the empty category id.
        MainScreenTesting.fromPage(() -> android.syncCategory("movies", "", false));
        JSONObject synced = MainScreenTesting.answer("PrivaNiaCategorySyncResult", "movies:");
        assertTrue(synced.toString(), synced.getBoolean("ok") && synced.getInt("count") > 0 && !synced.getBoolean("from_cache"));
        // The page cache is cleared before reading again, so the page below is built from the
        // freshly stored rows.
        assertTrue(MainScreenTesting.fromPage(() -> library.clearCache("catalog")));
        assertEquals(synced.getInt("count"),
                new JSONObject(MainScreenTesting.fromPage(() -> library.getPage("movies", "", 60, 0))).getJSONArray("items").length());
    }

    @Test
    public void updateContentRunsTheChainAndReloadsThePage() throws Exception {
        MainActivity activity = launchAfterBootSync();
        List<String> messages = new CopyOnWriteArrayList<>();
        // Records each overlay message together with the percentage shown at that moment, so the
        // order of stages can be checked after the chain ends.
        activity.syncMessage.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { messages.add(s.toString() + " " + activity.syncPercent.getText()); }
        });
        MainActivity.AndroidBridge bridge = (MainActivity.AndroidBridge) shadowOf(activity.webView).getJavascriptInterface("Android");

        MainScreenTesting.fromPage(bridge::updateContent);
        // A loaded URL containing "?refresh=" marks the page reload at the end of the chain; up to
        // 90 seconds are allowed.
        MainScreenTesting.waitUntil("page reload", 90_000, () -> String.valueOf(shadowOf(activity.webView).getLastLoadedUrl()).contains("?refresh="));

        String seen = String.join(" | ", messages);
        int checking = seen.indexOf("Verificando acesso...");
        int channels = seen.indexOf("Atualizando canais...");
        int movies = seen.indexOf("Atualizando recentes de filmes...");
        int series = seen.indexOf("Atualizando recentes de séries...");
        int done = seen.indexOf("Atualização concluída com avisos. Conteúdo anterior preservado.");
        // indexOf returns -1 for a missing message, so this single check also fails when any stage
        // message never appeared.
        assertTrue(seen, checking >= 0 && checking < channels && channels < movies && movies < series && series < done);
        assertTrue("the unreachable licence server counts as a warning", activity.syncHadErrors);
        assertFalse(activity.catalogSyncRunning.get());
        // After the reload the stage counter is back at 0 and the startup overlay is showing
        // again.
        assertEquals(0, activity.syncStage);
        assertTrue(activity.startupOverlay.isShown());
    }
}
