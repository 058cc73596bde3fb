/*
 * Checks that a live ExoPlayer already playing channel 101 is adopted by PlayerActivity rather
 * than replaced. The player is parked in PlayerHandoffHolder.pending under its LOCK, and the
 * launch Intent is flagged seamless_live_handoff. The test builds and readies that player itself,
 * then starts the activity. It asserts the same instance, the same item and ready state, a
 * HandoffPlayerListener, and an emptied pending slot. A DPAD_DOWN zap must then load channel 102
 * into that same player and swap in a plain PlayerListener.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.core.DevicePerformanceProfile;
import app.epg.BufferMode;
import app.media.MediaHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import playback.handoff.PlayerHandoff;
import playback.handoff.PlayerHandoffHolder;
import playback.handoff.StreamType;
import standin.StandIns;

/** A live channel handed over by the main screen's mini player plays on in the player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerHandoffTest {
    /**
     * Shared by every test in the class: started once before them and closed once after them.
     */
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

    @After
    public void finish() {
        // Runs after each test, so the activity is torn down even when an assertion fails.
        PlayerTesting.finish(controller);
    }

    @Test
    public void handedOverPlayerPlaysOnAndZappingReusesIt() throws Exception {
        PlayerTesting.installVideoDecoder();
        MainScreenTesting.grantLicence(context, standIns);
        String url = PlayerTesting.liveUrl(standIns, "101");
        ExoPlayer mini = MediaHelper.createPlayer(context, DevicePerformanceProfile.detect(context), BufferMode.AUTO, StreamType.LIVE);
        mini.setMediaItem(MediaItem.fromUri(url));
        mini.prepare();
        mini.play();
        // A handoff is only made here from a player already in STATE_READY; the wait allows up to
        // 30000 ms.
        PlayerTesting.waitUntil("the mini player", 30000, () -> mini.getPlaybackState() == Player.STATE_READY);
        JSONArray queue = new JSONArray().put(new JSONObject().put("id", "101").put("name", "Notícias 24h"))
                .put(new JSONObject().put("id", "102").put("name", "Jornal da Cidade"));
        JSONObject metadata = new JSONObject().put("id", "101").put("title", "Notícias 24h").put("liveQueue", queue);
        // The holder is static state, written under the same LOCK that PlayerLaunchTest takes
        // around its reads and writes of pending.
        synchronized (PlayerHandoffHolder.LOCK) {
            PlayerHandoffHolder.pending = new PlayerHandoff(mini, url, "", metadata.toString());
        }
        Intent intent = PlayerTesting.intent(context, url, "live", "", metadata).putExtra("seamless_live_handoff", true);

        controller = PlayerTesting.start(intent);
        PlayerActivity activity = controller.get();

        // Adopted as it is: same player, same item, no new prepare.
        assertSame(mini, activity.exoPlayer);
        // Adoption consumes the pending handoff, so the slot is null once the activity has
        // started.
        assertNull(PlayerHandoffHolder.pending);
        assertEquals(url, mini.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(Player.STATE_READY, mini.getPlaybackState());
        assertTrue(activity.playerListener instanceof HandoffPlayerListener);
        assertEquals(url, ((PlaybackAttempt) activity.playlist.get(0)).url);
        // The queue holds two channels, yet the playlist has three entries with the handed-over
        // URL first; only the count is pinned, not the other two entries.
        assertEquals(3, activity.playlist.size());

        // Only ACTION_DOWN is dispatched; in the live queue this moves from 101 to 102.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        String next = PlayerTesting.liveUrl(standIns, "102");
        PlayerTesting.waitUntil("channel 102", 30000, () -> next.equals(mini.getCurrentMediaItem().localConfiguration.uri.toString())
                && mini.getPlaybackState() == Player.STATE_READY);
        assertSame(mini, activity.exoPlayer);
        // After the zap the handoff-specific listener is replaced, but the player instance is
        // kept.
        assertTrue(activity.playerListener instanceof PlayerListener);
    }
}
