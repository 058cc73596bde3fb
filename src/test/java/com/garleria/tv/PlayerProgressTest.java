package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.media3.common.Player;

import com.garleria.tv.database.PlayPlayDatabase;
import com.garleria.tv.database.PlaybackStateEntity;
import com.sun.net.httpserver.HttpServer;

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

import standin.StandIns;

/** Progress saved and resumed, completion, the next-episode countdown. */
@RunWith(RobolectricTestRunner.class)
public class PlayerProgressTest {
    private static StandIns standIns;
    /**
     * Loopback server for the long HLS playlist, stopped in the class teardown.
     */
    private static HttpServer longVod;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start();
        // 30 segments of 2 s give a 60-s VOD, which is the duration the first test expects and
        // leaves room for five 10-s seeks.
        longVod = PlayerTesting.longVod(standIns, 30);
    }

    @AfterClass
    public static void stopStandIns() {
        // A delay of 0 stops the server without waiting for open exchanges.
        longVod.stop(0);
        standIns.close();
    }

    /**
     * Runs before every test, so each new player finds an H.264 decoder to select the video track
     * with.
     */
    @Before
    public void decoders() {
        PlayerTesting.installVideoDecoder();
    }

    /**
     * The controller may be null if open never ran; PlayerTesting.finish skips the teardown then
     * but still closes the session and database.
     */
    @After
    public void finish() {
        PlayerTesting.finish(controller);
    }

    /**
     * The surface must be attached before waiting for READY, because Media3 only renders and
     * reports frames once it has a surface.
     */
    private PlayerActivity open(String url, String kind, JSONObject metadata) {
        controller = PlayerTesting.start(PlayerTesting.intent(context, url, kind, "", metadata));
        activity = controller.get();
        PlayerTesting.attachSurface(activity);
        PlayerTesting.waitForState(activity, Player.STATE_READY);
        return activity;
    }

    /**
     * Sends both halves of a key press, then idle(0) runs what the press queued on the main
     * looper, so its effects can be checked right away.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        PlayerTesting.idle(0);
    }

    /**
     * Goes through offMain because the app reads the database off the main thread.
     */
    private PlaybackStateEntity stored(String kind, String id) {
        return PlayerTesting.offMain(() -> PlayPlayDatabase.FACTORY.getDatabase(context).playbackDao().get(kind, id));
    }

    /**
     * Waits up to 20 s for nextRequested, which these tests use as the sign that a frame was
     * shown.
     */
    private void waitForFirstFrame() {
        PlayerTesting.waitUntil("first frame", 20000, () -> activity.nextRequested);
    }

    @Test
    public void progressIsSavedAndResumedAtTheSamePosition() throws Exception {
        // The poster is expected back as the row's image URL.
        JSONObject metadata = new JSONObject().put("id", "1003").put("title", "Longa Viagem").put("poster", "http://posters/1003.png");
        open(PlayerTesting.urlOf(longVod), "movie", metadata);
        waitForFirstFrame();
        // Two forward presses move playback to at least 20 s, which the assertion below checks.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        PlayerTesting.waitForState(activity, Player.STATE_READY);
        // Pause saves at once.
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        long position = activity.exoPlayer.getCurrentPosition();
        assertTrue(position >= 20000);
        // The pause queues its save on the IO thread; draining it makes the row readable here.
        PlayerTesting.drainIo(activity);

        PlaybackStateEntity row = stored("movie", "1003");
        assertEquals(position, row.getPositionMs(), 250);
        // 30 segments of 2 s each give 60000 ms, with half a second of tolerance.
        assertEquals(60000, row.getDurationMs(), 500);
        assertFalse(row.getCompleted());
        assertEquals(1, row.getPlayCount());
        assertEquals("Longa Viagem", row.getTitle());
        assertEquals("http://posters/1003.png", row.getImageUrl());
        assertEquals("1003", new JSONObject(row.getPayloadJson()).getString("id"));
        // Ends the first screen, and with it the database instance, before opening the same movie
        // again.
        PlayerTesting.finish(controller);

        open(PlayerTesting.urlOf(longVod), "movie", metadata);
        // Taken from the row read before reopening, so it is the position the pause saved.
        long saved = row.getPositionMs();
        PlayerTesting.waitUntil("the resume seek", 20000, () -> activity.exoPlayer.getCurrentPosition() >= saved);
        assertEquals(saved, activity.exoPlayer.getCurrentPosition(), 1000);
        // The resume position is cleared once the seek has been applied, so it is not applied a
        // second time.
        assertEquals(null, activity.resumePositionMs);
    }

    @Test
    public void leavingTheScreenReleasesThePlayerAndComingBackPlaysOnWhereItWas() throws Exception {
        open(PlayerTesting.urlOf(longVod), "movie", new JSONObject().put("id", "1003").put("title", "Longa Viagem"));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        PlayerTesting.waitForState(activity, Player.STATE_READY);
        long position = activity.exoPlayer.getCurrentPosition();

        // Stopping releases the player but keeps its last position on the activity.
        controller.pause().stop();
        assertEquals(null, activity.exoPlayer);
        assertEquals(position, activity.lastKnownPosition, 100);

        // Restarting builds a new player, which must continue from the kept position within 1 s.
        controller.restart().start().resume();
        PlayerTesting.waitForState(activity, Player.STATE_READY);
        assertEquals(position, activity.exoPlayer.getCurrentPosition(), 1000);
    }

    @Test
    public void playingToTheEndMarksTheMovieWatchedAndCloses() throws Exception {
        open(PlayerTesting.movieUrl(standIns, "1001", "mp4"), "movie", new JSONObject().put("id", "1001").put("title", "O Último Farol"));

        PlayerTesting.waitUntil("the end", 30000, () -> activity.isFinishing());
        PlayerTesting.drainIo(activity);

        PlaybackStateEntity row = stored("movie", "1001");
        assertTrue(row.getCompleted());
        assertTrue(row.getDurationMs() > 0);
        // At the end, the stored position equals the duration.
        assertEquals(row.getDurationMs(), row.getPositionMs());
    }

    /**
     * Without nextId, the metadata has no "next" entry and the episode has no successor.
     */
    private JSONObject episode(String id, String title, String nextId) throws Exception {
        JSONObject metadata = new JSONObject().put("id", id).put("title", title);
        if (nextId != null) {
            metadata.put("next", new JSONObject().put("url", PlayerTesting.episodeUrl(standIns, nextId)).put("fallbackUrl", "")
                    .put("metadata", new JSONObject().put("id", nextId).put("title", "Maré Alta - T1E2 - A proposta")));
        }
        return metadata;
    }

    @Test
    public void countdownInTheLastSecondsStartsTheNextEpisode() throws Exception {
        open(PlayerTesting.urlOf(longVod), "series", episode("300101", "Maré Alta - T1E1 - A chegada", "300102"));
        waitForFirstFrame();
        for (int i = 0; i < 5; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // Paused at 50 s, so the end waits for the 15-s tick.
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);

        // The 15-s tick finds the last 15 s: the panel counts down once a second.
        PlayerTesting.waitUntil("the next-episode panel", 30000, () -> activity.nextEpisodePanel.getVisibility() == View.VISIBLE);
        String first = activity.nextEpisodeText.getText().toString();
        assertTrue(first, first.matches("Próximo episódio em \\d+ s"));
        // One second later the number must have changed, which shows the panel counts down rather
        // than staying fixed.
        PlayerTesting.idle(1000);
        assertNotSameText(first, activity.nextEpisodeText.getText().toString());

        // The next episode replaces the current one in the same activity.
        PlayerTesting.waitUntil("the next episode", 30000, () -> "300102".equals(activity.getCurrentId()));
        // The first episode's position stays behind with its player and session.
        assertEquals(0L, activity.lastKnownPosition);
        assertEquals(0L, ((playback.session.PlaybackSession) playback.session.SessionTracker.activeSession.get()).positionMs);
        assertEquals(View.GONE, activity.nextEpisodePanel.getVisibility());
        // The playlist is rebuilt for the next episode, with its URL as the first attempt.
        assertEquals(PlayerTesting.episodeUrl(standIns, "300102"), ((PlaybackAttempt) activity.playlist.get(0)).url);
        PlayerTesting.waitForState(activity, Player.STATE_READY);
        PlayerTesting.drainIo(activity);
        // The episode that was left is stored as completed.
        assertTrue(stored("series", "300101").getCompleted());
        assertEquals("300102", ((playback.session.PlaybackSession) playback.session.SessionTracker.activeSession.get()).contentId);
    }

    private static void assertNotSameText(String before, String after) {
        assertFalse(before + " / " + after, before.equals(after));
    }

    @Test
    public void backDismissesTheNextEpisodeAndTheEndClosesThePlayer() throws Exception {
        open(PlayerTesting.urlOf(longVod), "series", episode("300101", "Maré Alta - T1E1 - A chegada", "300102"));
        waitForFirstFrame();
        for (int i = 0; i < 5; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // Paused at 50 s, so the end waits for the 15-s tick.
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        PlayerTesting.waitUntil("the next-episode panel", 30000, () -> activity.nextEpisodePanel.getVisibility() == View.VISIBLE);

        // Back only dismisses the panel here; the activity stays open.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.nextEpisodePanel.getVisibility());
        assertTrue(activity.nextDismissed);
        assertFalse(activity.isFinishing());
        // Fifteen idle seconds while paused must not switch episodes once the countdown was
        // dismissed.
        PlayerTesting.idle(15000);
        assertEquals("300101", activity.getCurrentId());

        press(KeyEvent.KEYCODE_MEDIA_PLAY);

        // Once the countdown is dismissed, reaching the end closes the player instead of starting
        // the next episode.
        PlayerTesting.waitUntil("the end", 40000, () -> activity.isFinishing());
        assertEquals("300101", activity.getCurrentId());
        PlayerTesting.drainIo(activity);
        assertTrue(stored("series", "300101").getCompleted());
        assertNotNull(stored("series", "300101"));
    }
}
