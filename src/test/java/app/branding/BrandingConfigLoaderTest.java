/*
 * Runs the branding loader inside a Robolectric activity against a local API server, whose address
 * reaches ApiClient through a system property. Every test goes through sync, which claims the
 * loader's syncing flag, runs its background task, drains the main looper and recovers the config
 * JSON from the last script evaluated in the WebView. The tests check what the page receives, the
 * PNG files and preference keys the loader writes, and the fallback to the cached config or to
 * defaults when fetching fails.
 */
package app.branding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import app.network.ApiClient;

import com.garleria.tv.BackgroundTask;
import com.garleria.tv.MainActivity;
import com.garleria.tv.StateCallback;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.RemoteConfigStandIn;
import standin.StandIns;

/** The remote config fetched from the stand-in, its images saved, the cached JSON served on failure. */
@RunWith(RobolectricTestRunner.class)
public class BrandingConfigLoaderTest {
    private StandIns standIns;
    private MainActivity activity;
    private BrandingConfigLoader loader;

    @Before
    public void start() throws Exception {
        standIns = StandIns.start();
        // Set before any request is made and cleared in stop, so a later test class does not
        // inherit this server's address.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIns.apiBaseUrl());
        activity = Robolectric.buildActivity(MainActivity.class).get();
        // The activity is only built, not created, so a WebView is assigned by hand; sync reads
        // the scripts evaluated in it.
        activity.webView = new WebView(activity);
        loader = new BrandingConfigLoader(activity);
    }

    @After
    public void stop() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIns.close();
    }

    /** Boot task 10's step: set syncing, run the loader's task, return what the page was sent. */
    private JSONObject sync() throws Exception {
        // compareAndSet fails if an earlier sync left the flag set. The task has to clear it,
        // which is checked after idling.
        assertTrue(loader.syncing.compareAndSet(false, true));
        new BackgroundTask(loader, 22, new StateCallback(activity, 4)).run();
        // Idling the main looper runs what the task posted back to the main thread, including the
        // script evaluation read below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loader.syncing.get());
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("privania:config"));
        // The config arrives as a JSON string literal inside JSON.parse(...)})). The text in
        // between is cut out, JSONTokener unquotes the literal into raw JSON text, and that text
        // is parsed as an object.
        String quoted = script.substring(script.indexOf("JSON.parse(") + "JSON.parse(".length(), script.lastIndexOf(")}))"));
        return new JSONObject(new org.json.JSONTokener(quoted).nextValue().toString());
    }

    @Test
    public void configIsFetchedStoredWithItsImagesAndSentToThePage() throws Exception {
        JSONObject sent = sync();

        JSONObject appearance = sent.getJSONObject("appearance");
        assertEquals("Stand-in TV", appearance.getString("appName"));
        // The relative logo path is resolved against the API host.
        assertEquals(standIns.apiBaseUrl() + RemoteConfigStandIn.LOGO_PATH, appearance.getString("logo_url"));
        assertTrue(appearance.getString("logo_local").startsWith("data:image/png;base64,"));
        assertArrayEquals(standIns.config().image(RemoteConfigStandIn.LOGO_PATH),
                Files.readAllBytes(new File(appearance.getString("logo_file")).toPath()));
        assertArrayEquals(standIns.config().image(RemoteConfigStandIn.BACKGROUND_PATH),
                Files.readAllBytes(new File(activity.getFilesDir(), "remote_branding/background.png").toPath()));
        assertTrue(sent.getJSONObject("visibility").getBoolean("live"));
        assertEquals(3, sent.getInt("version"));
        SharedPreferences prefs = loader.prefs;
        // The stored config_json is exactly what the page was sent, and a success time is
        // recorded.
        assertEquals(sent.toString(), prefs.getString("config_json", null));
        assertTrue(prefs.getLong("last_success_at", 0) > 0);
    }

    @Test
    public void failedFetchServesTheCachedConfigWithTheError() throws Exception {
        JSONObject first = sync();
        // After one success, the config path answers 503.
        standIns.api.failPath(RemoteConfigStandIn.CONFIG_PATH, 503);

        JSONObject sent = sync();

        assertEquals("android_cache", sent.getString("source"));
        assertEquals(first.getJSONObject("appearance").toString(), sent.getJSONObject("appearance").toString());
        assertFalse(sent.getBoolean("syncing"));
        // last_error starts with the exception's class name and then the HTTP status.
        assertTrue(sent.getString("last_error"), sent.getString("last_error").startsWith("IllegalStateException: HTTP 503"));
        // A failed fetch leaves the cached JSON as it was.
        assertEquals(first.toString(), loader.prefs.getString("config_json", null));
    }

    @Test
    public void withNothingCachedTheDefaultsAreServed() throws Exception {
        // Closing the servers before any success leaves nothing cached, and the connection is
        // refused.
        standIns.close();

        JSONObject sent = sync();

        assertEquals("android_defaults", sent.getString("source"));
        assertTrue(sent.getString("last_error").startsWith("ConnectException"));
    }

    @Test
    public void anImageThatCannotBeFetchedIsLeftOut() throws Exception {
        // Only the logo fails. The config and the background still load, and the logo's local
        // fields become empty strings rather than missing keys.
        standIns.api.failPath(RemoteConfigStandIn.LOGO_PATH, 404);

        JSONObject appearance = sync().getJSONObject("appearance");

        assertEquals("", appearance.getString("logo_local"));
        assertEquals("", appearance.getString("logo_file"));
        assertTrue(appearance.getString("background_local").startsWith("data:image/png;base64,"));
    }
}
