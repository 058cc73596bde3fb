package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.media3.common.Player;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

import playback.session.PlaybackSession;
import playback.session.SessionTracker;
import standin.StandIns;

/** Error paths: refused streams, streams nothing can play, a live channel that never starts. */
@RunWith(RobolectricTestRunner.class)
public class PlayerErrorsTest {
    private static StandIns standIns;
    private static HttpServer odd;
    /**
     * A cached pool, so a blocked /silent.m3u8 request never queues the other requests behind it.
     */
    private static final java.util.concurrent.ExecutorService oddThreads = java.util.concurrent.Executors.newCachedThreadPool();
    /**
     * A count of 1: a single countDown in stopServers frees every waiting handler at once.
     */
    private static final CountDownLatch release = new CountDownLatch(1);
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    /** /garbage.mp4 answers bytes no extractor knows; /silent.m3u8 never answers. */
    @BeforeClass
    public static void startServers() throws Exception {
        standIns = StandIns.start();
        // Port 0 takes a free port on loopback; odd(path) reads the port back.
        odd = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        odd.setExecutor(oddThreads);
        odd.createContext("/garbage.mp4", exchange -> {
            byte[] body = "this is not a video stream at all".repeat(64).getBytes(StandardCharsets.UTF_8);
            // A positive length makes this a fixed-length response, so the whole body is sent and
            // the client sees it end.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        odd.createContext("/silent.m3u8", exchange -> {
            try {
                // Waits for release or 120 s, then closes without ever sending headers.
                release.await(120, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        odd.start();
    }

    @AfterClass
    public static void stopServers() {
        // Released before stop, or stop would meet handlers still blocked.
        release.countDown();
        odd.stop(0);
        oddThreads.shutdown();
        standIns.close();
    }

    @Before
    public void decoders() {
        PlayerTesting.installVideoDecoder();
    }

    @After
    public void finish() {
        PlayerTesting.finish(controller);
        // Undoes failPath, so a refused URL does not carry over into the next test.
        standIns.provider.clearFailures();
    }

    private static String odd(String path) {
        return "http://127.0.0.1:" + odd.getAddress().getPort() + path;
    }

    private void open(String url, String kind, String fallbackUrl) throws Exception {
        JSONObject metadata = new JSONObject().put("id", "1001").put("title", "O Último Farol");
        controller = PlayerTesting.start(PlayerTesting.intent(context, url, kind, fallbackUrl, metadata));
        activity = controller.get();
    }

    private String error() {
        // null until the text is visible, so the waitUntil conditions hold only once the message
        // shows.
        return activity.errorText.getVisibility() == View.VISIBLE ? activity.errorText.getText().toString() : null;
    }

    @Test
    public void refusedStreamWithNoOtherUrlSaysSo() throws Exception {
        String url = PlayerTesting.movieUrl(standIns, "1001", "mp4");
        standIns.provider.failPath(url, 401);
        open(url, "movie", "");

        PlayerTesting.waitUntil("the message", 20000, () -> error() != null);
        assertEquals("O servidor recusou temporariamente a autorização deste stream. HTTP 401. Volte e tente novamente em alguns instantes.", error());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        // A 401 is not retried by the player (Media3's own load retries aside).
        assertNull(activity.retryCounts.get(0));
        // No retry is pending after the message.
        assertNull(activity.pendingAction);
        // The active session records the failure as error_media3.
        assertEquals("error_media3", ((PlaybackSession) SessionTracker.activeSession.get()).state);
    }

    @Test
    public void unplayableStreamTriesEachTypeThenShowsTheErrorCode() throws Exception {
        open(odd("/garbage.mp4"), "movie", "");

        PlayerTesting.waitUntil("the message", 40000, () -> error() != null);
        // Each of the URL's three attempts (MP4, no type, Matroska) had two retries, 700 and 1400 ms apart.
        assertEquals(3, activity.playlist.size());
        // retryCounts is read by playlist index; index 2 is the last of the three attempts.
        assertEquals(Integer.valueOf(3), activity.retryCounts.get(2));
        // The actual text is the failure message, so a mismatch shows what was shown.
        assertTrue(error(), error().startsWith("Não foi possível reproduzir este conteúdo com Media3. Código: ERROR_CODE_PARSING_"));
    }

    @Test
    public void liveChannelThatNeverStartsMovesOnToItsFallbackUrl() throws Exception {
        String fallbackUrl = standIns.providerBaseUrl() + "/live/standin/standin-pass/101.ts";
        open(odd("/silent.m3u8"), "live", fallbackUrl);
        // HLS, no type and MPEG-TS for each URL.
        assertEquals(6, activity.playlist.size());

        // Nothing for 20 s: the attempt is dropped for the first one with another URL.
        PlayerTesting.waitUntil("the fallback", 60000, () -> activity.playlistIndex == 3);
        PlaybackSession session = (PlaybackSession) SessionTracker.activeSession.get();
        assertEquals("LIVE_START_TIMEOUT", session.lastError);
        // Playlist index 3 is the fourth attempt, which the session counts as 4.
        assertEquals(4, session.attempt);
        assertEquals(fallbackUrl, ((PlaybackAttempt) activity.playlist.get(3)).url);
        // Index 3 is the first entry for the fallback URL, typed as MPEG-TS.
        assertEquals("video/mp2t", ((PlaybackAttempt) activity.playlist.get(3)).mimeType);
        PlayerTesting.waitForState(activity, Player.STATE_READY);
        // The fallback plays to READY with no message.
        assertNull(error());
    }
}
