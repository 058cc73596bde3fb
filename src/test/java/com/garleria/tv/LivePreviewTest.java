/*
 * Tests the live preview player that MainActivity opens for the web page through its
 * AndroidBridge. start() gives consent and a licence, points the API at nothing, launches the
 * activity, takes the bridge registered as "Android" and calls ready on it as the page would, so
 * each test begins with a ready page. metadata builds the JSON the bridge takes, and streamBase
 * builds the live URL prefix from the provider credentials in StandIns, so expected streams read
 * as streamBase plus channel id and extension. The tests follow candidate fallback, errors from an
 * older preview, fullscreen keys with zapping, guide and favourite, and the double tap.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.PlaybackException;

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
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The live preview mini player, its retry of the next candidate, fullscreen with zapping, EPG and the favourite long press. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTesting.RecordingWebView.class)
public class LivePreviewTest {
    private static StandIns standIns;
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;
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
        activity = MainScreenTesting.launch(context).get();
        bridge = (MainActivity.AndroidBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
        // The bridge call is made through fromPage, as the page's own calls are.
        MainScreenTesting.fromPage(bridge::ready);
        MainScreenTesting.idle(400);
    }

    @After
    public void stop() {
        MainScreenTesting.closeDatabase();
    }

    /** Player-style metadata: the queue of channels IDS, playing INDEX. */
    private static String metadata(int index, String... ids) throws Exception {
        // Each channel gets its id, the name "Canal " plus id and categoryId "1"; for metadata(0,
        // "999") the playing id is "999" and liveIndex is 0.
        JSONArray queue = new JSONArray();
        for (String id : ids) {
            queue.put(new JSONObject().put("id", id).put("name", "Canal " + id).put("categoryId", "1"));
        }
        return new JSONObject().put("id", ids[index]).put("title", "Canal " + ids[index]).put("liveQueue", queue)
                .put("liveIndex", index).toString();
    }

    private String streamBase() {
        return standIns.providerBaseUrl() + "/live/" + standIns.provider.username() + "/" + standIns.provider.password() + "/";
    }

    @Test
    public void failedCandidateMovesToTheNextThenGivesUp() throws Exception {
        assertTrue(MainScreenTesting.fromPage(() -> bridge.startLivePreview(metadata(0, "999"))));
        MainScreenTesting.idle(50);
        // With no url in the metadata, two candidates are built from the channel id, .m3u8 first
        // and then .ts.
        assertEquals(2, activity.streamCandidates.size());
        assertEquals(streamBase() + "999.m3u8", activity.streamCandidates.get(0).url);
        assertEquals(streamBase() + "999.ts", activity.streamCandidates.get(1).url);
        assertEquals(View.VISIBLE, activity.livePreviewContainer.getVisibility());

        // The stand-in has no channel 999: both candidates fail with HTTP 404.
        MainScreenTesting.waitUntil("second candidate", 30_000, () -> (streamBase() + "999.ts").equals(activity.livePreviewUrl));
        MainScreenTesting.waitUntil("preview given up", 30_000, () -> !activity.livePreviewLoadingState);
        // Once both candidates have failed the spinner is hidden, and the state JSON still names
        // channel 999 but no longer reports loading.
        assertEquals(View.GONE, activity.livePreviewLoading.getVisibility());
        JSONObject state = new JSONObject(activity.livePreviewStateJson());
        assertFalse(state.getBoolean("loading"));
        assertEquals("999", state.getString("channel"));
    }

    @Test
    public void errorOfAnOlderPreviewChangesNothing() throws Exception {
        // Here the metadata gives its own url and fallbackUrl instead of leaving the candidates to
        // be built.
        MainScreenTesting.fromPage(() -> bridge.startLivePreview(new JSONObject(metadata(0, "101"))
                .put("url", streamBase() + "101.m3u8").put("fallbackUrl", streamBase() + "101.ts").toString()));
        MainScreenTesting.idle(50);
        // A token one below the current livePreviewToken marks an older preview.
        int stale = activity.livePreviewToken - 1;
        // C is called on a MiniPlayerListener that carries the older token, with an IO
        // PlaybackException.
        new MiniPlayerListener(activity, 0, stale).C(new T.S_2(new PlaybackException("boom", null, PlaybackException.ERROR_CODE_IO_UNSPECIFIED)));
        MainScreenTesting.idle(500);
        // The preview stays on the .m3u8 URL and keeps loading, so the error from the older
        // preview did not move it to the fallback.
        assertEquals(streamBase() + "101.m3u8", activity.livePreviewUrl);
        assertTrue(activity.livePreviewLoadingState);
    }

    @Test
    public void fullscreenZapsShowsTheGuideAndLongPressTogglesTheFavourite() throws Exception {
        MainScreenTesting.fromPage(() -> bridge.startLivePreview(metadata(0, "101", "102", "103")));
        MainScreenTesting.idle(50);
        assertTrue(MainScreenTesting.fromPage(bridge::expandLivePreview));
        MainScreenTesting.idle(50);

        assertTrue(activity.inLivePreviewFullscreen);
        // Fullscreen stretches the container to full width and makes the WebView INVISIBLE rather
        // than GONE.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.livePreviewContainer.getLayoutParams().width);
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        // The guide for channel 101 is loaded once osdNow starts with "Agora: ".
        MainScreenTesting.waitUntil("guide of channel 101", 20_000,
                () -> activity.osdNow.getText().toString().startsWith("Agora: "));
        assertEquals(View.VISIBLE, activity.osdView.getVisibility());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // DPAD_DOWN moves from index 0 to 1 and switches the stream to channel 102.
        assertEquals(1, activity.channelIndex);
        assertTrue(activity.livePreviewUrl.startsWith(streamBase() + "102."));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // Two presses up go from 1 to 0, and then round to the last index, 2.
        assertEquals("wraps to the last channel", 2, activity.channelIndex);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // Holding DPAD_CENTER for 700 before releasing it counts as a long press on channel 103,
        // the current index 2.
        MainScreenTesting.idle(700);
        MainScreenTesting.waitUntil("favourite toast", 20_000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Adicionado aos favoritos", ShadowToast.getTextOfLatestToast());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue("a long press does not open the player", activity.inLivePreviewFullscreen);
        // The favourite is stored under type "live" and id "103".
        assertTrue(MainScreenTesting.fromPage(() -> activity.nativeBridge.isFavorite("live", "103")));

        // Back leaves fullscreen but keeps the mini player and shows the page again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.inLivePreviewFullscreen);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.VISIBLE, activity.livePreviewContainer.getVisibility());
    }

    @Test
    public void doubleTapOnTheMiniPlayerGoesFullscreen() throws Exception {
        MainScreenTesting.fromPage(() -> bridge.startLivePreview(metadata(0, "101")));
        MainScreenTesting.idle(50);
        View mini = activity.livePreviewContainer;
        long t = SystemClock.uptimeMillis();
        // Two taps 80 apart, each a down and then an up 30 later, make the double tap.
        for (long at : new long[]{t, t + 80}) {
            mini.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            mini.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        MainScreenTesting.idle(100);
        assertTrue(activity.inLivePreviewFullscreen);

        // Stopping the preview also leaves fullscreen and hides the container with GONE.
        MainScreenTesting.fromPage(bridge::stopLivePreview);
        MainScreenTesting.idle(50);
        assertFalse(activity.inLivePreviewFullscreen);
        assertEquals(View.GONE, activity.livePreviewContainer.getVisibility());
    }
}
