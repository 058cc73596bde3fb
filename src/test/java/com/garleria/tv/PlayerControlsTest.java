package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.Player;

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

/** The seek bar, the touch surface and the D-pad and media keys of a VOD stream. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private static StandIns standIns;
    private static HttpServer longVod;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start();
        longVod = PlayerTesting.longVod(standIns, 30);
    }

    @AfterClass
    public static void stopStandIns() {
        // A delay of 0 stops the server without waiting for open exchanges.
        longVod.stop(0);
        standIns.close();
    }

    @Before
    public void open() throws Exception {
        PlayerTesting.installVideoDecoder();
        JSONObject metadata = new JSONObject().put("id", "1003").put("title", "Longa Viagem");
        // A movie with no fallback URL.
        controller = PlayerTesting.start(PlayerTesting.intent(context, PlayerTesting.urlOf(longVod), "movie", "", metadata));
        activity = controller.get();
        // Waits for READY so the duration and position the tests read are known.
        PlayerTesting.waitForState(activity, Player.STATE_READY);
    }

    @After
    public void finish() {
        PlayerTesting.finish(controller);
    }

    private void press(int keyCode) {
        // Each press is a down then an up; idle(0) then runs whatever those posted for now without
        // moving the clock.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        PlayerTesting.idle(0);
    }

    private long position() {
        return activity.exoPlayer.getCurrentPosition();
    }

    @Test
    public void seekBarDragShowsTheTargetTimeAndSeeksOnRelease() {
        SeekBar bar = activity.findViewById(R.id.player_pro_seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        press(KeyEvent.KEYCODE_DPAD_CENTER); // pause: the position stays put while we look
        // MEDIA_PAUSE makes the paused state certain, whatever the centre press did.
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertEquals(View.VISIBLE, activity.playerProProgressPanel.getVisibility());
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.player_pro_duration_time)).getText().toString());

        listener.onStartTrackingTouch(bar);
        assertTrue(activity.seekTracking);
        bar.setProgress(500);
        // Progress 500 shows 00:30 on the 01:00 stream, half of it.
        listener.onProgressChanged(bar, 500, true);
        // Dragging only shows where the drop would land, and keeps the overlay up.
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.player_pro_current_time)).getText().toString());
        // Still near the start: the drag alone has not moved the player.
        assertTrue(position() < 5000);
        listener.onStopTrackingTouch(bar);
        PlayerTesting.idle(0);

        assertFalse(activity.seekTracking);
        // The seek happens on release, landing within 100 ms of 30000.
        assertEquals(30000, position(), 100);
        PlayerTesting.idle(600);
        // After 600 ms the bar still reads about 500, set from the player's new position.
        assertEquals(500, bar.getProgress(), 5);
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.player_pro_current_time)).getText().toString());
    }

    @Test
    public void keysSeekPauseAndPlay() {
        // Paused first, so the position stays put between the seek steps and the ±100 ms checks
        // hold.
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(activity.exoPlayer.getPlayWhenReady());
        long start = position();

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Each right or fast-forward moves +10000 ms; each left or rewind moves −10000 ms, so two
        // back from start+20000 return to start.
        assertEquals(start + 10000, position(), 100);
        press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(start + 20000, position(), 100);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_MEDIA_REWIND);
        assertEquals(start, position(), 100);
        // Rewinding stops at the start.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        // One more left from near 0 gives exactly 0, not a negative position.
        assertEquals(0, position());

        // Centre toggles play, PLAY_PAUSE toggles it back, and PLAY only ever sets it.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.exoPlayer.getPlayWhenReady());
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(activity.exoPlayer.getPlayWhenReady());
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(activity.exoPlayer.getPlayWhenReady());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_pro_panel).getVisibility());
    }

    @Test
    public void touchShowsTheControlsFirstThenTogglesPlayback() {
        // Hidden first, so the first tap only shows the controls and leaves playback running.
        activity.playerProOverlay.hide();
        activity.playerProTouchSurface.performClick();
        assertEquals(View.VISIBLE, activity.playerProOverlay.controls.getVisibility());
        assertTrue(activity.exoPlayer.getPlayWhenReady());

        activity.playerProTouchSurface.performClick();
        assertFalse(activity.exoPlayer.getPlayWhenReady());
        activity.playerProTouchSurface.performClick();
        assertTrue(activity.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void backHidesTheOverlayFirstThenLeavesThePlayer() {
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_pro_panel).getVisibility());

        press(KeyEvent.KEYCODE_BACK);
        // The first back only hides the panel; the second finishes the activity.
        assertEquals(View.GONE, activity.findViewById(R.id.player_pro_panel).getVisibility());
        assertFalse(activity.isFinishing());

        press(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
