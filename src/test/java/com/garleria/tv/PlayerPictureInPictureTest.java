/*
 * Checks picture-in-picture by recording what PlayerActivity passes to setPictureInPictureParams
 * through a shadow of Activity. With the default configuration the screen allows it, with a 16:9
 * ratio and auto-enter. Entering picture-in-picture hides the overlay panel and the touch surface,
 * and leaving it brings the touch surface back. With the UI mode set to television, nothing is
 * recorded and leaving the screen does not enter picture-in-picture.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;

import androidx.media3.common.Player;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;

/** Picture-in-picture on a phone or tablet, none on a TV. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerPictureInPictureTest.PipRecordingActivity.class)
public class PlayerPictureInPictureTest {
    /** Keeps the picture-in-picture settings the screen gives the system. */
    @Implements(Activity.class)
    public static class PipRecordingActivity extends ShadowActivity {
        /**
         * Null until the activity calls setPictureInPictureParams; the television test relies on
         * that.
         */
        PictureInPictureParams params;

        @Implementation
        protected void setPictureInPictureParams(PictureInPictureParams params) {
            // Only the most recent params are kept.
            this.params = params;
        }
    }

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
    public void decoders() {
        // Only the decoder is set up here, because the television test must change the UI mode
        // before open() starts the activity.
        PlayerTesting.installVideoDecoder();
    }

    @After
    public void finish() {
        PlayerTesting.finish(controller);
    }

    private void open() throws Exception {
        JSONObject metadata = new JSONObject().put("id", "1001").put("title", "O Último Farol");
        controller = PlayerTesting.start(PlayerTesting.intent(context, PlayerTesting.movieUrl(standIns, "1001", "mp4"), "movie", "", metadata));
        activity = controller.get();
    }

    private PictureInPictureParams params() {
        // Shadow.extract returns the shadow installed by the class's @Config.
        return ((PipRecordingActivity) org.robolectric.shadow.api.Shadow.extract(activity)).params;
    }

    @Test
    public void phoneEntersPictureInPictureByItselfAndHidesTheControls() throws Exception {
        open();
        assertTrue(activity.pipAllowed);
        PictureInPictureParams params = params();
        assertEquals(new Rational(16, 9), params.getAspectRatio());
        assertTrue(params.isAutoEnterEnabled());
        PlayerTesting.waitForState(activity, Player.STATE_READY);
        // Center shows the overlay, so that hiding it can be observed below.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_pro_panel).getVisibility());

        // The system shrinks the screen: no overlay, no touch surface; back to full screen, touch comes back.
        activity.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(View.GONE, activity.findViewById(R.id.player_pro_panel).getVisibility());
        assertEquals(View.GONE, activity.playerProTouchSurface.getVisibility());
        // Leaving picture-in-picture restores the touch surface; the panel's visibility afterwards
        // is not checked.
        activity.onPictureInPictureModeChanged(false, new Configuration());
        assertEquals(View.VISIBLE, activity.playerProTouchSurface.getVisibility());
    }

    @Test
    public void televisionHasNoPictureInPicture() throws Exception {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Set before open(), so the activity starts in the television UI mode.
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        open();
        PlayerTesting.waitForState(activity, Player.STATE_READY);

        assertFalse(activity.pipAllowed);
        assertNull(params());
        // userLeaving runs the activity's user-leave path, which on a television must not enter
        // picture-in-picture.
        controller.userLeaving();
        assertFalse(activity.isInPictureInPictureMode());
    }
}
