/*
 * Opens PlayerActivity on live channel 101 with a two-entry channel queue and a three-entry
 * category queue, then drives it with key presses and dialog clicks. Zapping moves through the
 * queue and starts the next stream under a new session. The channel list overlay moves a selection
 * without tuning until the user confirms. The category picker fetches one category's channels from
 * the provider and plays the first. The overlay shows now/next programme lines from the provider's
 * short EPG. Checks that need a stream poll the player's URL and state with timeouts of up to
 * 30000 ms.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.Player;

import app.epg.Channel;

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
import org.robolectric.shadows.ShadowDialog;

import playback.session.PlaybackSession;
import playback.session.SessionTracker;
import standin.StandIns;

/** Live zapping starts the next channel's stream; channel list and category picker; the overlay's now/next EPG. */
@RunWith(RobolectricTestRunner.class)
public class PlayerLiveTest {
    private static StandIns standIns;
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = StandIns.start();
    }

    @AfterClass
    public static void stopStandIns() {
        standIns.close();
    }

    @Before
    public void open() throws Exception {
        PlayerTesting.installVideoDecoder();
        MainScreenTesting.grantLicence(context, standIns);
        // The two channel entries use different key spellings (id/name/categoryId against
        // stream_id/title/category_id), and channels.size() of 2 below shows that both are read;
        // only the first has an epgChannelId.
        JSONArray queue = new JSONArray()
                .put(new JSONObject().put("id", "101").put("name", "Notícias 24h").put("categoryId", "1").put("epgChannelId", "noticias24.br"))
                .put(new JSONObject().put("stream_id", "102").put("title", "Jornal da Cidade").put("category_id", "1"));
        // Three category entries are given but categories.size() is 2 below, and after "Esportes"
        // is picked categoryIndex is 1.
        JSONArray categories = new JSONArray()
                .put(new JSONObject().put("id", "__favorites__").put("name", "Favoritos"))
                .put(new JSONObject().put("id", "1").put("name", "Notícias"))
                .put(new JSONObject().put("category_id", "2").put("category_name", "Esportes"));
        JSONObject metadata = new JSONObject().put("id", "101").put("title", "Notícias 24h")
                .put("liveQueue", queue).put("liveIndex", 0).put("categoryQueue", categories).put("categoryIndex", 0);
        controller = PlayerTesting.start(PlayerTesting.intent(context, PlayerTesting.liveUrl(standIns, "101"), "live", "", metadata));
        activity = controller.get();
        PlayerTesting.attachSurface(activity);
        PlayerTesting.waitForState(activity, Player.STATE_READY);
    }

    @After
    public void finish() {
        PlayerTesting.finish(controller);
        // The StandIns instance outlives each test, so its request log is cleared to keep counts
        // and lookups per test.
        standIns.provider.clearLog();
    }

    /**
     * Sends a full DOWN then UP pair and idles once, so the key's handling completes before the
     * next assertion.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        PlayerTesting.idle(0);
    }

    private String playingUrl() {
        return activity.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private void waitForChannel(String id) {
        String url = PlayerTesting.liveUrl(standIns, id);
        // Requires both the channel's URL as the current item and STATE_READY, so a channel that
        // is loaded but still buffering does not count.
        PlayerTesting.waitUntil("channel " + id, 30000, () -> activity.exoPlayer != null && url.equals(playingUrl())
                && activity.exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    /** Clicks the item LABEL of the dialog on screen. */
    private static void choose(String label) {
        // Reads only the most recent dialog and compares the label against String.valueOf of each
        // adapter item; a missing label throws, so a renamed entry fails the test at once.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // Position and id are both given as the item's index.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                PlayerTesting.idle(0);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    @Test
    public void zappingToTheNextChannelStartsItsStream() throws Exception {
        assertEquals(2, activity.channels.size());
        assertEquals(2, activity.categories.size());
        // Waits for the first frame recorded on the active session, so channel 101's session is in
        // place before the zap replaces it.
        PlayerTesting.waitUntil("first frame", 20000, () -> ((PlaybackSession) SessionTracker.activeSession.get()).firstFrameMs >= 0);

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // The overlay tunes at once; the stream follows once the provider URL is resolved.
        assertEquals("Jornal da Cidade", ((TextView) activity.findViewById(R.id.player_pro_title)).getText().toString());
        assertEquals("Sintonizando...", ((TextView) activity.findViewById(R.id.player_pro_subtitle)).getText().toString());
        waitForChannel("102");

        // After one zap down from index 0, current is 1 and previous is 0; previous is the index
        // that the Right key returns to.
        assertEquals(1, activity.currentChannelIndex);
        assertEquals(0, activity.previousChannelIndex);
        assertEquals("102", activity.getCurrentId());
        assertEquals("Jornal da Cidade", activity.metadata.getString("title"));
        PlaybackSession session = (PlaybackSession) SessionTracker.activeSession.get();
        assertEquals("102", session.contentId);
        assertEquals("live", session.contentType);
        assertEquals(PlayerTesting.liveUrl(standIns, "102"), ((PlaybackAttempt) activity.playlist.get(0)).url);
        // At least one request for channel 102's playlist reached the provider; >= allows it to be
        // fetched more than once.
        assertTrue(standIns.provider.count("/live/standin/standin-pass/102.m3u8") >= 1);

        // Right (or the last-channel key) goes back to the channel before.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Going back swaps the pair: current 0, previous 1.
        waitForChannel("101");
        assertEquals(0, activity.currentChannelIndex);
        assertEquals(1, activity.previousChannelIndex);
    }

    @Test
    public void channelListMovesItsSelectionAndTunesTheChosenChannel() {
        // Left opens the list; the header shows the selected position, counted from one, over the
        // channel count: "Canais (1/2)".
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        View list = activity.findViewById(R.id.player_pro_channel_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Canais (1/2)", ((TextView) activity.findViewById(R.id.player_pro_channel_list_header)).getText().toString());

        // While the list shows, down moves its selection (wrapping) without zapping.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, activity.overlaySelectedIndex);
        assertEquals(0, activity.currentChannelIndex);
        assertEquals("Canais (2/2)", ((TextView) activity.findViewById(R.id.player_pro_channel_list_header)).getText().toString());
        // A second down wraps from index 1 back to 0 in this two-channel list.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, activity.overlaySelectedIndex);
        // Up wraps from 0 back to 1, so center then tunes channel 102.
        press(KeyEvent.KEYCODE_DPAD_UP);

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Confirming hides the list at once, before the new stream is ready.
        assertEquals(View.GONE, list.getVisibility());
        waitForChannel("102");
        assertEquals(1, activity.currentChannelIndex);
    }

    @Test
    public void categoryPickerLoadsTheCategoryChannelsAndPlaysTheFirst() throws Exception {
        // MENU opens the options dialog; the category dialog it leads to then becomes the latest
        // dialog, so choose reads each one in turn.
        press(KeyEvent.KEYCODE_MENU);
        choose("Trocar categoria");
        choose("Esportes");

        // The wait ends once the list holds two channels and the first has id 201, that is, the
        // fetched list rather than the queue given at start.
        PlayerTesting.waitUntil("the category's channels", 20000, () -> activity.channels.size() == 2
                && "201".equals(((Channel) activity.channels.get(0)).id));
        assertEquals(1, activity.categoryIndex);
        // The first get_live_streams request to player_api.php must carry category_id 2, the id
        // given for "Esportes" in the categories queue.
        assertEquals("2", standIns.provider.requests("/player_api.php").stream()
                .filter(r -> "get_live_streams".equals(r.param("action"))).findFirst().get().param("category_id"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_pro_channel_list).getVisibility());
        assertEquals("2", activity.metadata.getString("categoryId"));
        waitForChannel("201");
        assertEquals("201", activity.getCurrentId());
        assertEquals("Esporte Total", activity.metadata.getString("title"));
        // After a category switch previous is -1, so there is no earlier channel to go back to.
        assertEquals(-1, activity.previousChannelIndex);
    }

    @Test
    public void overlayShowsTheChannelsProgrammeNowAndNext() throws Exception {
        PlayerTesting.waitUntil("first frame", 20000, () -> ((PlaybackSession) SessionTracker.activeSession.get()).firstFrameMs >= 0);
        TextView now = activity.findViewById(R.id.player_pro_subtitle);
        TextView next = activity.findViewById(R.id.player_pro_next);

        // The EPG text arrives later than the title, so the test polls until the subtitle names
        // the current programme.
        PlayerTesting.waitUntil("the EPG", 20000, () -> now.getText().toString().contains("Jornal 24h"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_pro_panel).getVisibility());
        assertEquals("Notícias 24h", ((TextView) activity.findViewById(R.id.player_pro_title)).getText().toString());
        assertTrue(now.getText().toString(), now.getText().toString().matches("Agora: \\d\\d:\\d\\d\u2013\\d\\d:\\d\\d  Jornal 24h"));
        assertTrue(next.getText().toString(), next.getText().toString().matches("A seguir: \\d\\d:\\d\\d\u2013\\d\\d:\\d\\d  Economia Hoje"));
        // Progress through the current programme is stored in the metadata in permille, from 0 to
        // 1000.
        int progress = activity.metadata.getInt("epgProgressPermille");
        assertTrue(progress >= 0 && progress <= 1000);
        assertEquals(now.getText().toString(), activity.metadata.getString("epgNowText"));
        // The channel's own EPG, and the neighbour's fetched ahead for the next zap.
        assertTrue(standIns.provider.requests("/player_api.php").stream()
                .anyMatch(r -> "get_short_epg".equals(r.param("action")) && "101".equals(r.param("stream_id"))));
        assertTrue(standIns.provider.requests("/player_api.php").stream()
                .anyMatch(r -> "get_short_epg".equals(r.param("action")) && "102".equals(r.param("stream_id"))));
    }
}
