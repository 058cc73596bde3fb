package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.media3.common.Player;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import playback.session.PlaybackSession;
import playback.session.SessionTracker;
import standin.StandIns;

/** A movie from the provider stand-in plays; a 404 moves to the fallback URL; a 503 backs off and retries. */
@RunWith(RobolectricTestRunner.class)
public class PlayerVodPlaybackTest {
    private static StandIns standIns;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PlayerActivity> controller;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start();
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.close();
    }

    @org.junit.Before
    public void decoders() {
        PlayerTesting.installVideoDecoder();
    }

    @After
    public void finish() {
        PlayerTesting.finish(controller);
        standIns.provider.clearFailures();
        standIns.provider.clearLog();
    }

    /**
     * Only launches the screen; attaching a surface and waiting for a state are left to each test.
     */
    private PlayerActivity open(String url, String fallbackUrl) throws Exception {
        JSONObject metadata = new JSONObject().put("id", "1001").put("title", "O Último Farol");
        controller = PlayerTesting.start(PlayerTesting.intent(context, url, "movie", fallbackUrl, metadata));
        return controller.get();
    }

    @Test
    public void movieFromTheProviderReachesReady() throws Exception {
        String url = PlayerTesting.movieUrl(standIns, "1001", "mp4");
        PlayerActivity activity = open(url, "");
        PlayerTesting.attachSurface(activity);

        PlayerTesting.waitForState(activity, Player.STATE_READY);

        assertEquals(0, activity.playlistIndex);
        assertEquals(url, activity.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        // The type is guessed from the ".mp4" extension of the first attempt.
        assertEquals("video/mp4", activity.exoPlayer.getCurrentMediaItem().localConfiguration.mimeType);
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(View.GONE, activity.errorText.getVisibility());
        assertTrue(activity.exoPlayer.getDuration() > 0);
        PlaybackSession session = (PlaybackSession) SessionTracker.activeSession.get();
        assertEquals("movie", session.contentType);
        assertEquals("1001", session.contentId);
        // Attempts are counted from 1 in the session.
        assertEquals(1, session.attempt);
        assertTrue(session.durationMs > 0);

        // The first frame resets the attempt's retry count.
        PlayerTesting.waitUntil("first frame", 20000, () -> session.firstFrameMs >= 0);
        assertEquals(Integer.valueOf(0), activity.retryCounts.get(0));
    }

    @Test
    public void notFoundMovesOnToTheFallbackUrl() throws Exception {
        String url = PlayerTesting.movieUrl(standIns, "1001", "mp4");
        String fallbackUrl = PlayerTesting.movieUrl(standIns, "1001", "m3u8");
        // Every request to the MP4 URL now answers 404.
        standIns.provider.failPath(url, 404);
        PlayerActivity activity = open(url, fallbackUrl);

        PlayerTesting.waitForState(activity, Player.STATE_READY);

        // The MP4 URL's attempts (guessed type, none, Matroska) give way to the fallback's first one.
        PlaybackAttempt attempt = (PlaybackAttempt) activity.playlist.get(activity.playlistIndex);
        assertEquals(fallbackUrl, attempt.url);
        assertEquals("application/x-mpegURL", attempt.mimeType);
        // The first request on the MP4 path got the injected 404.
        assertEquals(404, standIns.provider.requests(new java.net.URI(url).getPath()).get(0).status);
        assertEquals(View.GONE, activity.errorText.getVisibility());
    }

    @Test
    public void unavailableServerIsRetriedWithBackoffOnTheSameUrl() throws Exception {
        String url = PlayerTesting.movieUrl(standIns, "1001", "mp4");
        String path = new java.net.URI(url).getPath();
        // Every request to the URL answers 503 until the failures are cleared.
        standIns.provider.failPath(url, 503);
        PlayerActivity activity = open(url, "");

        // Media3's own load retries give up first; then the player schedules its first retry, 1 s later.
        PlayerTesting.waitUntil("the player's first retry", 30000, () -> activity.pendingAction != null);
        PlaybackSession session = (PlaybackSession) SessionTracker.activeSession.get();
        assertEquals("retrying_media3", session.state);
        assertEquals("HTTP 503", session.lastError);
        // The first attempt's retry count is now 1.
        assertEquals(Integer.valueOf(1), activity.retryCounts.get(0));
        // While a retry is pending the loading view stays up and no error is shown.
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        assertEquals(View.GONE, activity.errorText.getVisibility());
        int failedRequests = standIns.provider.count(path);
        standIns.provider.clearFailures();
        // 900 ms is less than the 1-s retry delay, so no new request may reach the server yet.
        PlayerTesting.idle(900);
        assertEquals(failedRequests, standIns.provider.count(path));

        PlayerTesting.waitForState(activity, Player.STATE_READY);

        // The same attempt (same URL and type) plays; the rendered frame resets its retry count.
        assertEquals(0, activity.playlistIndex);
        // The first request after the failed ones is answered normally, once the failures are
        // cleared.
        assertEquals(200, standIns.provider.requests(path).get(failedRequests).status);
    }
}
