/*
 * Checks how the app derives a stable device id and a six-character device key, and what
 * SecurityReport and LocalSecurityGateway report. Expected values are recomputed in the test with
 * sha256Hex from the same prefixed strings the code hashes, so changing any prefix, separator or
 * field order breaks them. Each test changes ANDROID_ID in Settings.Secure or ShadowBuild fields
 * to drive the id's inputs and the gateway's emulator and developer-option signals. The
 * playplay_identity preferences hold the stored key, and the tests edit them to test recovery and
 * normalisation.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.garleria.tv.x.security.LocalSecurityGateway;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** Device key, device id, security report and the security gateway's status JSON. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences identityPrefs() {
        return context.getSharedPreferences("playplay_identity", Context.MODE_PRIVATE);
    }

    private void setAndroidId(String id) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * Returns 64 lowercase hex characters, two per byte; b & 0xFF stops negative bytes from being
     * sign-extended into longer hex.
     */
    private static String sha256Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    @Test
    public void deviceKeyIsSixCharactersStoredAndDerivedFromTheDeviceId() throws Exception {
        String key = DeviceKeyProvider.INSTANCE.getOrCreate(context);

        // The 32-symbol alphabet leaves out I, O, 0 and 1.
        assertTrue(key, key.matches("[ABCDEFGHJKLMNPQRSTUVWXYZ23456789]{6}"));
        assertEquals(key, DeviceKeyProvider.INSTANCE.getOrCreate(context));
        // The host has no Android Keystore, so the key is kept in the plain legacy entry.
        assertEquals(key, identityPrefs().getString("device_key_v1", null));
        // Each of the six symbols comes from one byte of SHA-256("PRIVANIA-DEVICE-KEY-v2:" + device id).
        String digest = sha256Hex("PRIVANIA-DEVICE-KEY-v2:" + DeviceIdentity.INSTANCE.deviceId(context));
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Byte i of the digest is taken modulo 32 as an index into the alphabet: a byte of
            // 0x4b is 75, 75 % 32 is 11, giving 'M'. Since 256 is a multiple of 32, each symbol is
            // equally likely.
            expected.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(Integer.parseInt(digest.substring(2 * i, 2 * i + 2), 16) % 32));
        }
        assertEquals(expected.toString(), key);
        // Losing the stored copy gives the same key back on the same device.
        identityPrefs().edit().clear().commit();
        // After the preferences are cleared the key is recomputed from the device id and matches
        // the earlier one.
        assertEquals(key, DeviceKeyProvider.INSTANCE.getOrCreate(context));
    }

    @Test
    public void storedLegacyKeyIsNormalisedAndAnInvalidOneReplaced() {
        identityPrefs().edit().putString("device_key_v1", "  c2x7ab ").commit();
        // The stored value is trimmed and upper-cased, and the cleaned form is written back.
        assertEquals("C2X7AB", DeviceKeyProvider.INSTANCE.getOrCreate(context));
        assertEquals("C2X7AB", identityPrefs().getString("device_key_v1", null));

        // 1 and 0 are not in the alphabet.
        identityPrefs().edit().putString("device_key_v1", "ABCD10").commit();
        // A stored key with symbols outside the alphabet is dropped and a valid key is returned
        // instead.
        String key = DeviceKeyProvider.INSTANCE.getOrCreate(context);
        assertNotEquals("ABCD10", key);
        assertTrue(key.matches("[ABCDEFGHJKLMNPQRSTUVWXYZ23456789]{6}"));
    }

    @Test
    public void deviceIdHashesPackageAndTrimmedAndroidIdAndFollowsIt() throws Exception {
        // The spaces around the id are trimmed before hashing, as the expected input below shows.
        setAndroidId("  a1b2c3d4e5f60718 ");
        String id = DeviceIdentity.INSTANCE.deviceId(context);

        // Robolectric's package has no signing certificates, so the signature part is empty.
        assertEquals(sha256Hex("PRIVANIA-STABLE-DEVICE-v1|com.garleria.tv|a1b2c3d4e5f60718|"), id);
        assertEquals(id, DeviceIdentity.INSTANCE.deviceId(context));
        setAndroidId("0011223344556677");
        // A different ANDROID_ID gives a different id, so the result follows the current setting
        // and is not kept from the first call.
        assertNotEquals(id, DeviceIdentity.INSTANCE.deviceId(context));
    }

    @Test
    public void missingOrSharedAndroidIdFallsBackToBuildFields() throws Exception {
        setAndroidId(null);
        String fallback = DeviceIdentity.INSTANCE.deviceId(context);
        // Seven Build values, each "robolectric" on this host, joined with | replace the android
        // id in the hash input.
        String build = "robolectric|robolectric|robolectric|robolectric|robolectric|robolectric|robolectric";

        assertEquals(sha256Hex("PRIVANIA-STABLE-DEVICE-v1|com.garleria.tv|" + build + "|"), fallback);
        // The android_id that many old devices share identifies none of them.
        setAndroidId("9774d56d682e549c");
        // This shared id is handled like a missing one and gives the same fallback hash.
        assertEquals(fallback, DeviceIdentity.INSTANCE.deviceId(context));
    }

    @Test
    public void securityReportIsCompromisedByAnySignal() throws Exception {
        // On the Robolectric host no signal is raised, so the report is not compromised.
        SecurityReport clean = SecurityChecks.INSTANCE.inspect(context);
        assertFalse(clean.isCompromised());
        // No signing pin is set, so any certificate (here none) passes.
        assertTrue(clean.signatureValid);

        SecurityReport rooted = new SecurityReport("", true, false, Arrays.asList("/system/xbin/su"), Collections.<String>emptyList());
        JSONObject json = rooted.toJson();
        // The JSON carries the compromised flag and lists root indicators by path.
        assertTrue(json.getBoolean("compromised"));
        assertEquals("/system/xbin/su", json.getJSONArray("root_indicators").getString(0));
        // The report only monitors: nothing is enforced.
        assertFalse(json.getBoolean("enforced"));
        // Each of these three reports carries a different signal and is compromised, so any single
        // signal is enough.
        assertTrue(new SecurityReport("AB:CD", false, false, Collections.<String>emptyList(), Collections.<String>emptyList()).isCompromised());
        assertTrue(new SecurityReport("", true, true, Collections.<String>emptyList(), Collections.<String>emptyList()).isCompromised());
        assertTrue(new SecurityReport("", true, false, Collections.<String>emptyList(), Arrays.asList("frida")).isCompromised());
    }

    @Test
    public void gatewayStatusTrustsOnlyTheBundledWebAppAndRefreshesSignals() throws Exception {
        LocalSecurityGateway gateway = new LocalSecurityGateway(context);
        // status() returns JSON text, parsed here to read its fields.
        JSONObject status = new JSONObject(gateway.status());

        assertEquals("local_security_integrity", status.getString("engine"));
        assertEquals("monitor", status.getString("policy"));
        assertFalse(status.getBoolean("blocking"));
        assertTrue(status.getBoolean("webapp_url_trusted"));
        assertEquals("com.garleria.tv", status.getString("package_name"));
        assertFalse(status.getJSONObject("emulator_signals").getBoolean("detected"));
        // Trusted URLs are https on the asset host, with or without an explicit :443, under
        // /assets/webapp_v2/, plus about:blank.
        assertTrue(gateway.isTrustedUrl("https://appassets.androidplatform.net/assets/webapp_v2/index.html"));
        assertTrue(gateway.isTrustedUrl("https://appassets.androidplatform.net:443/assets/webapp_v2/app.js"));
        assertTrue(gateway.isTrustedUrl("about:blank"));
        // Plain http, another path on the same host, another host and unparsable text are all
        // refused.
        assertFalse(gateway.isTrustedUrl("http://appassets.androidplatform.net/assets/webapp_v2/index.html"));
        assertFalse(gateway.isTrustedUrl("https://appassets.androidplatform.net/assets/other/index.html"));
        assertFalse(gateway.isTrustedUrl("https://example.org/assets/webapp_v2/index.html"));
        assertFalse(gateway.isTrustedUrl("not a url"));

        // An emulator-like fingerprint and model and enabled developer settings are set only after
        // the first snapshot.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        ShadowBuild.setModel("Android SDK built for x86");
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        // The snapshot changes only on refresh().
        assertFalse(new JSONObject(gateway.status()).getBoolean("developer_options"));
        // refresh() returns the new snapshot, and status() then returns exactly the same text.
        JSONObject refreshed = new JSONObject(gateway.refresh());
        assertTrue(refreshed.getBoolean("developer_options"));
        // adb_enabled stays false because only the developer settings flag was changed.
        assertFalse(refreshed.getBoolean("adb_enabled"));
        JSONObject signals = refreshed.getJSONObject("emulator_signals");
        assertTrue(signals.getBoolean("detected"));
        // The signals are listed in the order fingerprint, then model.
        assertEquals("[\"fingerprint\",\"model\"]", signals.getJSONArray("signals").toString());
        assertEquals(refreshed.toString(), gateway.status());
    }
}
