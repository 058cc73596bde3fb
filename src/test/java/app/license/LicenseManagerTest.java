/*
 * Drives LicenseManager against the StandIns HTTP servers, whose licence service refuses access,
 * and checks the requests it sends, the LicenseState it builds and what it stores in the
 * "privania_license_v14" preferences. Every test starts from a fixed android_id, so the derived
 * MAC is constant. A system property points ApiClient at the servers, and teardown removes both.
 * Tests that need a particular status answer use answerStatusWith, which starts a local HttpServer
 * and repoints that same property. checkAsync covers the callback path; the other tests call check
 * directly and compare the result with loadCachedState.
 */
package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import app.network.ApiClient;

import com.garleria.tv.DeviceKeyProvider;
import com.garleria.tv.x.security.PlaylistCredentialStore;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import license.LicenseState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LicenseStandIn;
import standin.StandIns;
import standin.StandInServer;

/** The licence check against the licence stand-in, which always refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    /** The virtual MAC of android_id "5f1c2b3a4d6e7f80": SHA-256 starts ed 7f 91 15 d2 0c; ed made local unicast is EE. */
    private static final String MAC = "EE:7F:91:15:D2:0C";

    /**
     * The Robolectric application: its secure settings and preferences are what the tests seed and
     * inspect, and every LicenseManager here is built on it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StandIns standIns;
    private StandInServer api;
    /**
     * Set only by answerStatusWith and null otherwise, which is why teardown checks it before
     * stopping it.
     */
    private HttpServer answerServer;

    @Before
    public void startStandIns() throws IOException {
        // Written before any manager exists: the MAC constant and every mac assertion depend on
        // this exact id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2b3a4d6e7f80");
        standIns = StandIns.start();
        api = standIns.api;
        // ApiClient takes its base URL from this property, so every manager request goes to the
        // StandIns api server until a test overrides it.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIns.apiBaseUrl());
    }

    @After
    public void stopStandIns() {
        // Cleared so that a URL pointing at a server that is now closed cannot carry into a later
        // test in the same JVM.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIns.close();
        if (answerServer != null) {
            answerServer.stop(0);
        }
    }

    private SharedPreferences licensePrefs() {
        return context.getSharedPreferences("privania_license_v14", Context.MODE_PRIVATE);
    }

    /** Runs checkAsync as the boot task does and waits for its callback on the main thread. */
    private LicenseState checkAsync(LicenseManager manager) throws InterruptedException {
        // Atomic holders because the callback may run on a thread other than the test's; the
        // thread is kept to prove delivery happened on the main looper.
        AtomicReference<LicenseState> delivered = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // checkAsync must accept the request and return true; the lambda's null return is only the
        // value the callback type requires.
        assertTrue(manager.checkAsync(state -> {
            thread.set(Thread.currentThread());
            delivered.set(state);
            return null;
        }));
        // Up to 1000 rounds, each idling the paused main looper so posted callbacks run and then
        // sleeping 10 ms, gives roughly ten seconds before giving up.
        for (int i = 0; i < 1000 && delivered.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails if nothing was delivered, because thread.get() is then null, and also fails if the
        // callback ran off the main thread.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        return delivered.get();
    }

    /** A server in place of the licence server, giving one fixed status answer (for the answer rules). */
    private void answerStatusWith(String json) throws IOException {
        // Port 0 on the loopback address picks a free port, which is read back below to build the
        // base URL.
        answerServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only the status path is served; any other path, registration included, gets the
        // HttpServer default 404.
        answerServer.createContext(LicenseStandIn.STATUS_PATH, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count rather than the string length, so
            // accented text in the JSON is sent whole.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        answerServer.start();
        // Overrides the URL set in startStandIns, so managers that run after this call reach only
        // this server.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + answerServer.getAddress().getPort());
    }

    @Test
    public void bootCheckRegistersTheNewDeviceAndCachesTheRefusal() throws Exception {
        LicenseState state = checkAsync(new LicenseManager(context));

        // Unknown device: 404, registration, then the status is asked again.
        List<StandInServer.Request> requests = api.requests();
        assertEquals(3, requests.size());
        assertEquals(404, requests.get(0).status);
        assertEquals("POST " + LicenseStandIn.REGISTER_PATH, requests.get(1).method + " " + requests.get(1).path);
        assertEquals(200, requests.get(2).status);
        // The key the manager sent must be the one DeviceKeyProvider hands out, carried both as a
        // query parameter and as a header.
        String deviceKey = DeviceKeyProvider.INSTANCE.getOrCreate(context);
        StandInServer.Request status = requests.get(2);
        assertEquals(MAC, status.param("mac"));
        assertEquals(deviceKey, status.param("device_key"));
        assertEquals(deviceKey, status.header("X-Device-Key"));
        // The fingerprint is 64 lowercase hex characters and is repeated unchanged as the
        // device_fingerprint query parameter.
        assertTrue(status.header("X-Device-Fingerprint").matches("[0-9a-f]{64}"));
        assertEquals(status.header("X-Device-Fingerprint"), status.param("device_fingerprint"));
        JSONObject registration = new JSONObject(requests.get(1).body);
        assertEquals(MAC, registration.getString("mac_address"));
        assertEquals("android-tv", registration.getString("platform"));
        assertEquals("18.1.79-play", registration.getString("app_version"));

        // ok is true although access is refused: ok concerns the answer itself, while status and
        // accessAllowed carry the refusal.
        assertTrue(state.ok);
        assertEquals("blocked", state.status);
        assertFalse(state.accessAllowed);
        assertTrue(state.activationRequired);
        assertFalse(state.playlistConfigured);
        assertEquals("", state.lastError);
        assertEquals(deviceKey, state.deviceKey);
        // A new manager reads the cache, so this shows the state was persisted and not just held
        // by the first instance.
        LicenseState cached = new LicenseManager(context).loadCachedState();
        assertEquals(state, cached);
        assertEquals("blocked", licensePrefs().getString("status", null));

        // Registered now: the next check asks once and gets the same refusal.
        api.clearLog();
        assertEquals("blocked", new LicenseManager(context).check().status);
        // A single request, because the earlier registration means there is no 404 and no second
        // POST.
        assertEquals(1, api.requests().size());
    }

    @Test
    public void changedDeviceKeyIsRegisteredAgain() throws Exception {
        // The stand-in knows this MAC under another key, so it answers 401 invalid_device_key.
        HttpURLConnection register = (HttpURLConnection) new URL(standIns.apiBaseUrl() + LicenseStandIn.REGISTER_PATH).openConnection();
        // Registers the MAC directly under a different key before the manager runs, so the
        // server's record disagrees with the device key.
        register.setRequestMethod("POST");
        register.setDoOutput(true);
        try (OutputStream out = register.getOutputStream()) {
            out.write(("{\"mac\":\"" + MAC + "\",\"device_key\":\"ZZZZZZ\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, register.getResponseCode());
        // Empties the log so that the request indexes below start at the manager's first call.
        api.clearLog();

        LicenseState state = new LicenseManager(context).check();

        // The 401 makes the manager register again instead of failing; afterwards the server's
        // record for the MAC holds the provider's key.
        assertEquals(401, api.requests().get(0).status);
        assertEquals(LicenseStandIn.REGISTER_PATH, api.requests().get(1).path);
        assertEquals("blocked", state.status);
        assertEquals(DeviceKeyProvider.INSTANCE.getOrCreate(context),
                standIns.license().devices().get(MAC).deviceKey);
    }

    @Test
    public void refusalReplacesAGrantedCacheAndClearsThePlaylist() throws Exception {
        // The state a granted check would have left (written by the test).
        SharedPreferences prefs = licensePrefs();
        // commit is used instead of apply, so the values are written before the manager reads
        // them.
        prefs.edit().putBoolean("ok", true).putString("status", "active").putBoolean("access_allowed", true)
                .putBoolean("activation_required", false).putBoolean("playlist_configured", true)
                .putString("playlist_base_url", standIns.providerBaseUrl())
                .putString("playlist_username", "user").commit();
        // The password is stored through PlaylistCredentialStore under these same preferences, so
        // the refusal has to clear it there as well.
        PlaylistCredentialStore.INSTANCE.putPassword(context, prefs, "secret");

        new LicenseManager(context).check();

        LicenseState cached = new LicenseManager(context).loadCachedState();
        assertFalse(cached.accessAllowed);
        assertFalse(cached.playlistConfigured);
        assertTrue(cached.activationRequired);
        // The refusal removes the playlist URL and user keys entirely, and the stored password
        // then reads back as an empty string.
        assertNull(prefs.getString("playlist_base_url", null));
        assertNull(prefs.getString("playlist_username", null));
        assertEquals("", PlaylistCredentialStore.INSTANCE.getPassword(context, prefs));
    }

    @Test
    public void failedChecksKeepTheCachedStateWithTheError() throws Exception {
        LicenseManager manager = new LicenseManager(context);
        // A successful refusal comes first, so the failures below have a cached state to fall back
        // on.
        LicenseState refused = manager.check();

        api.failPath(LicenseStandIn.STATUS_PATH, 500);
        LicenseState serverError = manager.check();
        // The returned state is the cached refusal with only lastError replaced, exactly as
        // LicenseState.withError builds it.
        assertEquals(LicenseState.withError(refused, serverError.lastError), serverError);
        assertTrue(serverError.lastError, serverError.lastError.startsWith("IllegalStateException: HTTP 500: "));
        // The error goes to the caller only: the cache still holds the last answer.
        assertEquals(refused, manager.loadCachedState());

        // Closing the servers makes the next check fail to connect, which exercises the offline
        // path.
        standIns.close();
        LicenseState offline = manager.check();
        assertEquals("blocked", offline.status);
        assertTrue(offline.lastError, offline.lastError.startsWith("ConnectException: "));
        assertEquals(refused, manager.loadCachedState());

        // Without an android_id there is no virtual MAC to send.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        // lastError takes the form of the exception's simple class name, a colon and its message,
        // as in the other error cases here.
        assertEquals("IllegalArgumentException: MAC indisponível", new LicenseManager(context).check().lastError);
    }

    @Test
    public void registrationFailureIsReportedWithoutCaching() throws Exception {
        // Registration answers 503, so a first-time check cannot get past the initial 404.
        api.failPath(LicenseStandIn.REGISTER_PATH, 503);

        LicenseState state = new LicenseManager(context).check();

        assertTrue(state.lastError, state.lastError.startsWith("IllegalStateException: Falha ao registrar aparelho: HTTP 503"));
        // Nothing was cached yet, so the defaults come back: unknown, no access, activation required.
        assertEquals("unknown", state.status);
        assertFalse(state.accessAllowed);
        assertTrue(state.activationRequired);
        // Only one status call was made: a failed registration ends the check instead of asking
        // for the status again.
        assertEquals(1, api.count(LicenseStandIn.STATUS_PATH));
    }

    @Test
    public void answerFieldsAreReadUnderTheirOtherNames() throws Exception {
        // The fields sit under data.device and use alternative names: license_status,
        // days_remaining and valid_until.
        answerStatusWith("{\"data\":{\"device\":{\"license_status\":\"Expirado\",\"access_allowed\":0,"
                + "\"active\":true,\"days_remaining\":\"7\",\"expiration\":\"null\",\"valid_until\":\"2026-01-31\","
                + "\"mac\":\"AA:BB:CC:DD:EE:FF\"}}}");

        LicenseState state = new LicenseManager(context).check();

        // The Portuguese status word is mapped to the canonical "expired".
        assertEquals("expired", state.status);
        // The first present access key decides: a 0 is a no, whatever "active" says.
        assertFalse(state.accessAllowed);
        assertTrue(state.activationRequired);
        assertFalse(state.trialAvailable);
        // days_remaining arrives as the string "7" and is parsed to the int 7.
        assertEquals(7, state.trialDaysRemaining);
        // A "null" string counts as absent.
        assertEquals("2026-01-31", state.expiresAt);
        assertEquals("AA:BB:CC:DD:EE:FF", state.mac);
    }

    @Test
    public void answerWithoutStatusIsPendingWithATrialOnOffer() throws Exception {
        // There is no status field at all; trial_pending "yes" puts a trial on offer even though
        // trial_available says no.
        answerStatusWith("{\"device\":{\"trial_available\":\"no\",\"trial_pending\":\"yes\"}}");

        LicenseState state = new LicenseManager(context).check();

        assertEquals("pending", state.status);
        assertTrue(state.trialAvailable);
        assertFalse(state.trialActive);
        assertFalse(state.accessAllowed);
    }

    @Test
    public void answerWithOkFalseChangesNeitherCacheNorPlaylist() throws Exception {
        LicenseManager manager = new LicenseManager(context);
        LicenseState refused = manager.check();
        SharedPreferences prefs = licensePrefs();
        // Playlist settings are written before the ok=false answer, to show that such an answer
        // leaves them in place.
        prefs.edit().putString("playlist_base_url", "http://127.0.0.1:1").putString("playlist_username", "user").commit();
        answerStatusWith("{\"ok\":false,\"device\":{\"status\":\"pending\",\"playlist_configured\":false}}");

        LicenseState answer = manager.check();

        assertFalse(answer.ok);
        assertEquals("pending", answer.status);
        // The returned state carries the answer's pending status, but the cache keeps the earlier
        // refusal.
        assertEquals(refused, manager.loadCachedState());
        assertEquals("user", prefs.getString("playlist_username", null));
    }
}
