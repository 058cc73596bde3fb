/*
 * Drives MainActivity through the JavaScript bridge that its WebView exposes as "Android", calling
 * it as the page would, and checks what is sent to PlayerActivity. A movie call goes straight out
 * as an Intent carrying the stream URL, kind, fallback, metadata and device extras. It also hides
 * the WebView and sets returningFromFullscreen, which the next lifecycle round clears. A live call
 * made while the preview plays moves the preview ExoPlayer into PlayerHandoffHolder.pending. It
 * then waits for the page's answer to the beforeNativePlayer(true) script before sending an Intent
 * with seamless_live_handoff set.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import playback.handoff.PlayerHandoff;
import playback.handoff.PlayerHandoffHolder;
import standin.StandIns;

/** The page opens the player; the Intent and its extras; a live preview handed over with its player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTesting.RecordingWebView.class)
public class PlayerLaunchTest {
    private static StandIns standIns;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Taken from the shadow WebView's registered JavaScript interfaces, so the tests call the same
     * object the page calls.
     */
    private MainActivity.AndroidBridge bridge;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = MainScreenTesting.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        MainScreenTesting.stopStandIns(standIns);
    }

    @Before
    public void start() throws Exception {
        MainScreenTesting.giveConsent(context);
        MainScreenTesting.grantLicence(context, standIns);
        MainScreenTesting.pointApiAtNothing();
        controller = MainScreenTesting.launch(context);
        activity = controller.get();
        bridge = (MainActivity.AndroidBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
        // The page's ready call goes through fromPage like every bridge call, and idle(400) runs
        // before each test body.
        MainScreenTesting.fromPage(bridge::ready);
        MainScreenTesting.idle(400);
    }

    @After
    public void stop() {
        // A test that hands over a preview leaves its player in the holder; releasing it and
        // nulling the slot keeps it out of the next test.
        synchronized (PlayerHandoffHolder.LOCK) {
            PlayerHandoff pending = PlayerHandoffHolder.pending;
            if (pending != null) {
                pending.player.release();
            }
            PlayerHandoffHolder.pending = null;
        }
        MainScreenTesting.closeDatabase();
    }

    @Test
    public void movieOpensThePlayerWithItsExtrasAndTheScreenComesBack() throws Exception {
        JSONObject stream = new JSONObject(MainScreenTesting.fromPage(() -> activity.nativeBridge.getStreamUrl("movie", "2001", "mp4")));
        // The expected movie URL is the provider base, then /movie/, the username, the password
        // and the id with the requested extension, ending in /2001.mp4.
        String expected = standIns.providerBaseUrl() + "/movie/" + standIns.provider.username() + "/" + standIns.provider.password() + "/2001.mp4";
        assertEquals(expected, stream.getString("url"));
        String meta = new JSONObject().put("id", "2001").put("title", "Filme").toString();

        String url = stream.getString("url");
        MainScreenTesting.fromPage(() -> bridge.playStream(url, "movie", "", meta));
        MainScreenTesting.idle(50);

        // Exactly one script with beforeNativePlayer(false) is sent for the movie; the live case
        // below waits on the true form instead.
        assertEquals(1, MainScreenTesting.scriptsContaining("beforeNativePlayer(false)").size());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(expected, intent.getStringExtra("stream_url"));
        assertEquals("movie", intent.getStringExtra("stream_kind"));
        assertEquals("", intent.getStringExtra("stream_fallback_url"));
        assertEquals(meta, intent.getStringExtra("playback_metadata_json"));
        assertEquals(activity.getMacAddress(), intent.getStringExtra("playback_device_mac"));
        // Only the key's length of six characters is pinned, not its value.
        assertEquals(6, intent.getStringExtra("playback_device_key").length());
        // The lookup defaults to true, so this passes only if the extra is present and false.
        assertFalse(intent.getBooleanExtra("seamless_live_handoff", true));
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        assertTrue(activity.returningFromFullscreen);

        // A full pause, stop, restart, start and resume round, as when the screen comes back from
        // the player, must clear the flag and show the WebView again.
        controller.pause().stop().restart().start().resume();
        MainScreenTesting.idle(200);
        assertFalse(activity.returningFromFullscreen);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void livePreviewIsHandedOverAfterThePageAnswers() throws Exception {
        String base = standIns.providerBaseUrl() + "/live/" + standIns.provider.username() + "/" + standIns.provider.password() + "/";
        JSONObject meta = new JSONObject().put("id", "101").put("title", "Canal 101")
                .put("liveQueue", new JSONArray().put(new JSONObject().put("id", "101").put("name", "Canal 101"))).put("liveIndex", 0);
        MainScreenTesting.fromPage(() -> bridge.startLivePreview(meta.toString()));
        MainScreenTesting.idle(50);
        ExoPlayer preview = activity.livePreviewPlayer;
        assertNotNull(preview);
        String url = activity.livePreviewUrl;
        // The preview plays the .m3u8 form of the channel URL; the .ts form is passed below as the
        // fallback.
        assertEquals(base + "101.m3u8", url);

        MainScreenTesting.fromPage(() -> bridge.playStream(url, "live", base + "101.ts", meta.toString()));
        MainScreenTesting.idle(50);

        synchronized (PlayerHandoffHolder.LOCK) {
            // Read under LOCK because the holder is static and shared.
            assertSame(preview, PlayerHandoffHolder.pending.player);
            assertEquals(url, PlayerHandoffHolder.pending.url);
            assertEquals(base + "101.ts", PlayerHandoffHolder.pending.fallbackUrl);
        }
        assertNull("the preview no longer owns the player", activity.livePreviewPlayer);
        assertEquals(View.GONE, activity.livePreviewContainer.getVisibility());
        // No Intent has been started yet: the launch is held until the page replies.
        assertNull("the player waits for the page's answer", shadowOf(activity).getNextStartedActivity());

        // Answering "true" to the captured callback of the beforeNativePlayer(true) script is what
        // lets the Intent go out.
        MainScreenTesting.callbackOf("beforeNativePlayer(true)").onReceiveValue("true");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("seamless_live_handoff", false));
        assertEquals("live", intent.getStringExtra("stream_kind"));
    }
}
