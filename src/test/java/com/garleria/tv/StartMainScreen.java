package com.garleria.tv;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.network.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/**
 * The start command of the README (mvn test -Dtest=StartMainScreen): the app from its launcher intent, as Android
 * starts it, with the stand-ins running; it accepts the consent and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTesting.RecordingWebView.class)
public class StartMainScreen {
    /**
     * Each printed line is prefixed so it stands out among the test runner's output.
     */
    private static void show(String line) {
        System.out.println("[screen] " + line);
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (StandIns standIns = StandIns.start()) {
            System.setProperty(ApiClient.BASE_URL_PROPERTY, standIns.apiBaseUrl());
            show("stand-ins: API " + standIns.apiBaseUrl() + ", provider " + standIns.providerBaseUrl());
            MainActivity activity = MainScreenTesting.launch(context).get();

            // The first dialog the app shows at launch is the consent dialog.
            AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView message = consent.findViewById(android.R.id.message);
            show("dialog \"" + shadowOf(consent).getTitle() + "\": " + message.getText());
            show("buttons: [" + consent.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                    + consent.getButton(DialogInterface.BUTTON_NEUTRAL).getText() + "] ["
                    + consent.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            show("pressed \"" + consent.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"");

            // 300 ms of main-looper time lets the web view receive its first URL.
            MainScreenTesting.idle(300);
            String url = shadowOf(activity.webView).getLastLoadedUrl();
            // Asks the asset loader for the same URL, to show that the page comes from the app's
            // bundled assets.
            long bytes = activity.webViewAssetLoader.shouldInterceptRequest(Uri.parse(url)).getData().available();
            show("web view loads " + url + " (" + bytes + " bytes from the app's assets)");
            show("startup overlay " + (activity.startupOverlay.getVisibility() == View.VISIBLE ? "shown (logo)" : "hidden"));

            MainScreenTesting.waitUntil("licence check", 20_000, () -> MainScreenTesting.lastEvent("privania:license") != null);
            JSONObject licence = MainScreenTesting.lastEvent("privania:license");
            show("licence check answered: status " + licence.optString("status") + ", access allowed "
                    + licence.optBoolean("access_allowed") + ", playlist configured " + licence.optBoolean("playlist_configured"));
            assertFalse(licence.optBoolean("access_allowed"));
            show("page (event privania:license): \"Ativação necessária\" — MAC " + licence.optString("mac")
                    + ", Device Key " + licence.optString("device_key"));
            MainScreenTesting.waitUntil("remote appearance", 20_000, () -> MainScreenTesting.lastEvent("privania:config") != null);
            JSONObject look = MainScreenTesting.lastEvent("privania:config").optJSONObject("appearance");
            // When the config event has no appearance object, the app name prints as empty.
            show("page (event privania:config): app name \"" + (look == null ? "" : look.optString("app_name")) + "\"");
            show("sync overlay " + (activity.syncOverlay.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                    + "; catalog sync waits for the licence");
        } finally {
            // Cleared so later tests in the same JVM use the default API URL.
            System.clearProperty(ApiClient.BASE_URL_PROPERTY);
            MainScreenTesting.closeDatabase();
        }
    }
}
