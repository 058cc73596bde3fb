/*
 * Drives the first-run privacy consent of MainActivity, with the RecordingWebView shadow recording
 * what the WebView loads and runs. StandIns are started once for the class and the database is
 * closed after each test. Each test presses a button on the latest AlertDialog, then reads the
 * outcome from consent_version in the privania_privacy preferences, from the WebView's last loaded
 * URL and JavaScript interfaces, and from the activity's state. Accept, decline and policy are
 * tried on a fresh start, and the last test gives consent first to show that the web app starts
 * without the dialog.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

/** The privacy consent on first start (accept, decline, policy) and the start after consent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTesting.RecordingWebView.class)
public class ConsentFlowTest {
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

    @After
    public void closeDatabase() {
        MainScreenTesting.closeDatabase();
    }

    private int consentVersion() {
        // A value of 0 means no consent was stored; accepting writes 1.
        return context.getSharedPreferences("privania_privacy", Context.MODE_PRIVATE).getInt("consent_version", 0);
    }

    private static Button button(int which) {
        // The latest dialog is the consent dialog, and asserting that it is showing makes a test
        // fail here instead of clicking a hidden button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getButton(which);
    }

    @Test
    public void acceptStoresConsentAndOpensTheWebApp() {
        MainActivity activity = MainScreenTesting.launch(context).get();
        // Nothing is loaded while the dialog waits for an answer.
        assertNull("no web app before consent", shadowOf(activity.webView).getLastLoadedUrl());
        // The accept button starts out focused.
        assertTrue(button(DialogInterface.BUTTON_POSITIVE).isFocused());

        button(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(1, consentVersion());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The web app URL is checked only after idle(300), not straight after the click.
        MainScreenTesting.idle(300);
        assertEquals(MainActivity.WEB_APP_URL, shadowOf(activity.webView).getLastLoadedUrl());
        assertNotNull(shadowOf(activity.webView).getJavascriptInterface(MainActivity.JS_ANDROID));
        assertNotNull(shadowOf(activity.webView).getJavascriptInterface(MainActivity.JS_NATIVE));
        assertNotNull(shadowOf(activity.webView).getJavascriptInterface(MainActivity.JS_CACHE));
        // After a further 600 the dismissal event script must have run exactly once, not
        // repeatedly.
        MainScreenTesting.idle(600);
        assertEquals(1, MainScreenTesting.scriptsContaining("privania:privacy-window-dismissed").size());
    }

    @Test
    public void declineClosesTheAppWithoutConsent() {
        MainActivity activity = MainScreenTesting.launch(context).get();
        button(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainScreenTesting.idle(500);

        // Declining finishes the activity without storing consent, without creating
        // webViewAssetLoader and without loading any URL.
        assertTrue(activity.isFinishing());
        assertEquals(0, consentVersion());
        assertNull(activity.webViewAssetLoader);
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void policyOpensThePolicyScreenAndKeepsTheDialog() {
        MainActivity activity = MainScreenTesting.launch(context).get();
        button(DialogInterface.BUTTON_NEUTRAL).performClick();

        // The neutral button starts PrivacyPolicyActivity while the consent dialog stays up and
        // consent stays at 0.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, consentVersion());

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();
        // Walks the policy screen's views: the first child of the content root, then that child's
        // first child holds the back button at index 1.
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        Button back = (Button) ((android.view.ViewGroup) page.getChildAt(0)).getChildAt(1);
        assertEquals("Voltar", back.getText().toString());
        back.performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void givenConsentStartsTheWebAppAtOnce() {
        MainScreenTesting.giveConsent(context);
        MainActivity activity = MainScreenTesting.launch(context).get();

        // Passes both when no dialog was ever created and when one exists but is not showing.
        assertNull(ShadowDialog.getLatestDialog() == null ? null : (ShadowDialog.getLatestDialog().isShowing() ? "dialog" : null));
        assertEquals(MainActivity.WEB_APP_URL, shadowOf(activity.webView).getLastLoadedUrl());
        // startupOverlay is already shown while the web app loads.
        assertTrue(activity.startupOverlay.isShown());
    }
}
