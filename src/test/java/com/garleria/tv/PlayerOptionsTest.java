/*
 * Opens PlayerActivity on movie 1002 and drives its options menu with the MENU key, picking
 * entries by label from the latest AlertDialog. Speed, volume and aspect changes must reach the
 * player or view at once and be written to the playback config's preferences. Buffer and engine
 * changes rebuild the ExoPlayer, except that choosing the VLC engine only shows a toast. The other
 * tests cover the track-selection dialog, an external subtitle picked through the document picker
 * and attached to the current media item, and the technical-info text.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;

import app.epg.BufferMode;
import app.epg.StreamEngine;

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
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** Each options-menu item changes what it names. */
@RunWith(RobolectricTestRunner.class)
public class PlayerOptionsTest {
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
        JSONObject metadata = new JSONObject().put("id", "1002").put("title", "Rota Norte");
        controller = PlayerTesting.start(PlayerTesting.intent(context, PlayerTesting.movieUrl(standIns, "1002", "mp4"), "movie", "", metadata));
        activity = controller.get();
        PlayerTesting.waitForState(activity, Player.STATE_READY);
    }

    @After
    public void finish() {
        PlayerTesting.finish(controller);
    }

    /** Opens the options menu with the MENU key and picks ITEM, then CHOICE in the dialog it opens (if any). */
    private void menu(String item, String choice) {
        // Only ACTION_DOWN is sent; choose then reads the menu dialog that this key opens.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        choose(item);
        // Entries that open a track dialog, a picker or only a toast take no second pick, so null
        // skips it.
        if (choice != null) {
            choose(choice);
        }
    }

    /**
     * Reads only the most recent dialog and matches String.valueOf of each adapter item against
     * the label; a missing label throws instead of passing silently.
     */
    private static void choose(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                PlayerTesting.idle(0);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /**
     * Falls back to -1f when the key was never written, so an assertion on a stored value cannot
     * be met by a default.
     */
    private float storedFloat(String key) {
        return activity.getPlaybackConfig().prefs.getFloat(key, -1f);
    }

    @Test
    public void speedVolumeAndAspectApplyAtOnceAndAreStored() {
        menu("Velocidade", "1.5x");
        assertEquals(1.5f, storedFloat("playback_speed"), 0f);
        assertEquals(1.5f, activity.exoPlayer.getPlaybackParameters().speed, 0f);

        menu("Volume interno", "25%");
        assertEquals(0.25f, storedFloat("player_volume"), 0f);
        assertEquals(0.25f, activity.exoPlayer.getVolume(), 0f);

        menu("Proporção da tela", "Zoom");
        // Zoom is stored as the int 4, which is the value of
        // AspectRatioFrameLayout.RESIZE_MODE_ZOOM that the view reports on the next line.
        assertEquals(4, activity.getPlaybackConfig().prefs.getInt("resize_mode", -1));
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, activity.playerView.getResizeMode());
        assertEquals("Proporção: Zoom", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bufferAndEngineChangesRestartThePlayer() {
        // Kept to show that the buffer change builds a new player instead of reconfiguring this
        // one.
        ExoPlayer first = activity.exoPlayer;
        menu("Buffer", "Estável");
        assertEquals(BufferMode.STABLE, activity.getPlaybackConfig().getBufferMode());
        assertEquals("Buffer: Estável", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, activity.exoPlayer);
        // The rebuilt player must reach STATE_READY before the next menu pick.
        PlayerTesting.waitForState(activity, Player.STATE_READY);

        // VLC is not in this build: only a message, the engine and the player stay.
        ExoPlayer second = activity.exoPlayer;
        menu("Motor do player", "VLC (somente build PRO)");
        assertEquals("Gere a variante PRO para usar LibVLC", ShadowToast.getTextOfLatestToast());
        // The engine stays at AUTO, the value it had before this pick.
        assertEquals(StreamEngine.AUTO, activity.getPlaybackConfig().getEngine());
        assertSame(second, activity.exoPlayer);

        menu("Motor do player", "Media3 / ExoPlayer");
        assertEquals(StreamEngine.MEDIA3, activity.getPlaybackConfig().getEngine());
        // Moving from AUTO to Media3 counts as a change, so a new player is built even though it
        // is again an ExoPlayer.
        assertNotSame(second, activity.exoPlayer);
        PlayerTesting.waitForState(activity, Player.STATE_READY);
    }

    @Test
    public void qualityDialogOverridesTheVideoTrack() {
        menu("Qualidade do vídeo", null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row is found by a tag and by text containing "160"; the stream's video track is
        // 160x90, as the technical-info test shows.
        CheckedTextView track = findTrackView((ViewGroup) dialog.findViewById(R.id.exo_track_selection_view), "160");
        track.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlayerTesting.idle(0);

        // Takes the first override; after one pick in the dialog it is expected to be the only
        // one.
        TrackSelectionOverride override = activity.exoPlayer.getTrackSelectionParameters().overrides.values().iterator().next();
        assertEquals(C.TRACK_TYPE_VIDEO, override.getType());
        // Index 0 is the chosen track's position within its group.
        assertEquals(0, (int) override.trackIndices.get(0));
        // Choosing a track must not disable the video type as a whole.
        assertTrue(!activity.exoPlayer.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_VIDEO));

        // The stream has no subtitle track: nothing to choose.
        menu("Legendas", null);
        assertEquals("Nenhuma opção disponível neste conteúdo.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that returns the first tagged CheckedTextView whose text contains TEXT,
     * or null when none is found.
     */
    private static CheckedTextView findTrackView(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CheckedTextView && child.getTag() != null && ((TextView) child).getText().toString().contains(text)) {
                return (CheckedTextView) child;
            }
            if (child instanceof ViewGroup) {
                CheckedTextView found = findTrackView((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void externalSubtitleIsPickedAndAddedToTheStream() {
        menu("Legenda externa", null);
        // Started for result, so the picked document comes back through receiveResult below.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("text/*", picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)[0]);

        Uri subtitle = Uri.parse("content://com.example.documents/document/legendas.srt");
        // RESULT_OK with the URI as data is the picker's answer.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(subtitle));
        PlayerTesting.idle(0);

        assertEquals(subtitle, activity.subtitleUri);
        assertEquals("Legenda externa adicionada", ShadowToast.getTextOfLatestToast());
        MediaItem.SubtitleConfiguration configuration = activity.exoPlayer.getCurrentMediaItem().localConfiguration.subtitleConfigurations.get(0);
        assertEquals(subtitle, configuration.uri);
        // The configuration built for this .srt URI carries the SubRip MIME type and the default
        // selection flag.
        assertEquals("application/x-subrip", configuration.mimeType);
        assertEquals(C.SELECTION_FLAG_DEFAULT, configuration.selectionFlags);
    }

    @Test
    public void technicalInfoNamesTheStreamItPlays() {
        PlayerTesting.attachSurface(activity);
        // A surface is attached and the wait lasts until getVideoSize reports a width, so the
        // dialog has a size to show.
        PlayerTesting.waitUntil("the video size", 20000, () -> activity.exoPlayer.getVideoSize().width > 0);
        menu("Informações técnicas", null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Every line ends in \n and the engine line comes first; the position value varies, so
        // only its label is checked.
        assertTrue(text, text.startsWith("Motor: Media3\n"));
        assertTrue(text, text.contains("Vídeo: 160x90\n"));
        assertTrue(text, text.contains("Codec vídeo: avc1.42D00B • 42 kbps\n"));
        assertTrue(text, text.contains("Buffer: AUTO\n"));
        assertTrue(text, text.contains("Stream: video/mp4\nPosição: "));
    }
}
