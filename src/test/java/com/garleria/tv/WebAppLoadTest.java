/*
 * Drives MainActivity's WebView setup under Robolectric, with a shadow that records loads and
 * injected scripts. It checks that the page and script are served from the assets and which URLs
 * may navigate. It also covers the page's ready call through the "Android" JavaScript interface,
 * and the startup timeout that first reloads in compat mode and then shows the error. Last, it
 * checks that main-frame errors are shown while subresource errors are not. The servers are
 * started once per class, and each test gives consent and launches a fresh activity.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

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

/** The web app from the assets, the page's ready call, the ready timeout with its compat retry, load errors. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTesting.RecordingWebView.class)
public class WebAppLoadTest {
    private static StandIns standIns;
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = MainScreenTesting.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        MainScreenTesting.stopStandIns(standIns);
    }

    @Before
    public void start() {
        // Consent is stored before the activity is launched.
        MainScreenTesting.giveConsent(context);
        activity = MainScreenTesting.launch(context).get();
    }

    @After
    public void closeDatabase() {
        // Closes the database the launched activity opened, so the next test's launch starts over.
        MainScreenTesting.closeDatabase();
    }

    /**
     * Drains the whole response stream into memory and decodes it as UTF-8. The try-with-resources
     * block closes the stream even if the transfer throws.
     */
    private static String read(WebResourceResponse response) throws Exception {
        try (InputStream in = response.getData()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * A minimal request in which only the URL and the main-frame flag vary. It is always a GET
     * with no redirect, no gesture and no headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void pageAndScriptComeFromTheAssetsAndOnlyAssetUrlsNavigate() throws Exception {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A main-frame request for the web app URL is answered by the client itself as an HTML
        // page.
        WebResourceResponse page = client.shouldInterceptRequest(activity.webView, request(MainActivity.WEB_APP_URL, true));
        assertEquals("text/html", page.getMimeType());
        String html = read(page);
        assertTrue(html.contains("<script src=\"app.js\"></script>"));
        assertTrue(html.contains("<link rel=\"stylesheet\" href=\"style.css\">"));
        // Uses the String overload of shouldInterceptRequest to fetch the script by its asset URL.
        String script = read(client.shouldInterceptRequest(activity.webView,
                "https://appassets.androidplatform.net/assets/webapp_v2/app.js"));
        assertTrue(script.contains("call(A, 'ready')"));

        // False means the WebView keeps the load, so a query string on the app URL still
        // navigates. The external https page is taken over, and so is plain http to the asset
        // host, so only the https asset origin counts.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request(MainActivity.WEB_APP_URL + "?refresh=1", true)));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://example.org/", true)));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://appassets.androidplatform.net/assets/webapp_v2/index.html"));
    }

    @Test
    public void readyCallHidesTheStartupOverlayAndEndsTheTimeout() {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Page start and finish alone set webAppReady but not webAppLoaded. They inject the
        // performance script once, and the startup overlay stays visible until the page itself
        // reports ready.
        client.onPageStarted(activity.webView, MainActivity.WEB_APP_URL, null);
        client.onPageFinished(activity.webView, MainActivity.WEB_APP_URL);
        assertTrue(activity.webAppReady);
        assertFalse(activity.webAppLoaded);
        assertEquals(1, MainScreenTesting.scriptsContaining("__PRIVANIA_NATIVE_PERFORMANCE__").size());
        assertEquals(View.VISIBLE, activity.startupOverlay.getVisibility());

        MainActivity.AndroidBridge bridge = (MainActivity.AndroidBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
        // Calls the bridge's ready method through fromPage, the way the page script would.
        MainScreenTesting.fromPage(bridge::ready);
        // 400 ms lets the overlay hide finish; its alpha is back at 1.0 once it is GONE.
        MainScreenTesting.idle(400);

        assertTrue(activity.webAppLoaded);
        assertEquals(View.GONE, activity.startupOverlay.getVisibility());
        assertEquals(1.0f, activity.startupOverlay.getAlpha(), 0f);
        assertEquals(View.VISIBLE, activity.hintView.getVisibility());
        // 40 s runs past both the hint's display time and the 15 s startup timeout. Because ready
        // arrived first, the timeout neither reloads nor shows the error.
        MainScreenTesting.idle(40_000);
        assertEquals(View.GONE, activity.hintView.getVisibility());
        assertFalse("no compat retry after ready", activity.compatRenderingEnabled);
        assertEquals(MainActivity.WEB_APP_URL, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.errorView.getVisibility());
    }

    @Test
    public void timeoutRetriesInCompatModeThenShowsTheError() {
        // The first console error is recorded as "message (source:line)". The Permissions-Policy
        // header message that follows does not replace it.
        new ConsoleChromeClient(activity).onConsoleMessage(
                new ConsoleMessage("boom", "app.js", 12, ConsoleMessage.MessageLevel.ERROR));
        new ConsoleChromeClient(activity).onConsoleMessage(new ConsoleMessage(
                "Error with Permissions-Policy header: Unrecognized feature", "index.html", 1, ConsoleMessage.MessageLevel.ERROR));
        assertEquals("boom (app.js:12)", activity.lastWebError);

        // 15.1 s with no ready call fires the timeout once. It clears the cache and reloads with
        // compat=1 plus a t parameter, and the error stays hidden.
        MainScreenTesting.idle(15_100);
        assertTrue(activity.compatRenderingEnabled);
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith(MainActivity.WEB_APP_URL + "?compat=1&t="));
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        assertEquals(View.GONE, activity.errorView.getVisibility());

        // A further 18.1 s, 33.2 s in all, still without ready, shows the error view with the last
        // recorded web error at its end.
        MainScreenTesting.idle(18_100);
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        String text = activity.errorMessage.getText().toString();
        assertTrue(text, text.contains("A interface não iniciou. WebView: "));
        assertTrue(text, text.endsWith("boom (app.js:12)"));

        // Retry hides the error, drops compat mode and reloads with a refresh parameter.
        activity.findViewById(R.id.error_retry).performClick();
        assertEquals(View.GONE, activity.errorView.getVisibility());
        assertFalse(activity.compatRenderingEnabled);
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith(MainActivity.WEB_APP_URL + "?refresh="));
    }

    @Test
    public void mainFrameErrorShowsTheErrorButSubresourceErrorsDoNot() {
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A failed subresource (isForMainFrame false) leaves the error view hidden. The same error
        // on the main frame shows it, ending with the error description.
        client.onReceivedError(activity.webView, request("https://appassets.androidplatform.net/x.png", false), error);
        assertEquals(View.GONE, activity.errorView.getVisibility());

        client.onReceivedError(activity.webView, request(MainActivity.WEB_APP_URL, true), error);
        assertEquals(View.VISIBLE, activity.errorView.getVisibility());
        assertTrue(activity.errorMessage.getText().toString().endsWith("net::ERR_NAME_NOT_RESOLVED"));
    }
}
