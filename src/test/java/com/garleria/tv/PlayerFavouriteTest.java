package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import androidx.media3.common.Player;

import com.garleria.tv.database.PlayPlayDatabase;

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
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Holding OK on a live channel toggles it in the library's favourites. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFavouriteTest {
    /**
     * Started once for the class and closed in stopStandIns.
     */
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

    @After
    public void finish() {
        // There is no @Before: the test starts the activity itself, and this ends it.
        PlayerTesting.finish(controller);
    }

    /** OK held past 650 ms, then released. */
    private void holdOk() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // 700 ms is past the 650 ms long-press time.
        PlayerTesting.idle(700);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // drainIo and idle(0) come before any check, so the toggle's write and toast have run by
        // the time holdOk returns.
        PlayerTesting.drainIo(activity);
        PlayerTesting.idle(0);
    }

    private boolean favourite(String id) {
        // Queried through offMain, with "live" as the kind and the channel id.
        return PlayerTesting.offMain(() -> PlayPlayDatabase.FACTORY.getDatabase(context).libraryDao().exists("live", id));
    }

    @Test
    public void holdingOkTogglesTheChannelInTheFavourites() throws Exception {
        PlayerTesting.installVideoDecoder();
        // The licence state is written before the start, so the activity opens with it in place.
        MainScreenTesting.grantLicence(context, standIns);
        JSONArray queue = new JSONArray().put(new JSONObject().put("id", "101").put("name", "Notícias 24h").put("categoryId", "1"));
        JSONObject metadata = new JSONObject().put("id", "101").put("title", "Notícias 24h").put("liveQueue", queue);
        controller = PlayerTesting.start(PlayerTesting.intent(context, PlayerTesting.liveUrl(standIns, "101"), "live", "", metadata));
        activity = controller.get();
        PlayerTesting.waitForState(activity, Player.STATE_READY);
        assertFalse(favourite("101"));

        holdOk();
        assertTrue(favourite("101"));
        // Each toggle's result shows in both the database and the latest toast.
        assertEquals("Adicionado aos favoritos", ShadowToast.getTextOfLatestToast());

        holdOk();
        assertFalse(favourite("101"));
        assertEquals("Removido dos favoritos", ShadowToast.getTextOfLatestToast());

        // A short press only shows the overlay.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // 300 ms is under the long-press time.
        PlayerTesting.idle(300);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // Idling 1000 ms more shows no late toggle fires after the release.
        PlayerTesting.idle(1000);
        PlayerTesting.drainIo(activity);
        assertFalse(favourite("101"));
    }
}
