/*
 * Dialog click handler whose behaviour is chosen by kind: 0 applies and stores a resize mode, 1
 * stores a playback engine and reports it through handlePlaybackFailure, and any other kind copies
 * a TrackSelectionView's state into the player's track selection parameters. target and payload
 * are untyped and cast per kind, so the constructor arguments must match the kind or onClick
 * throws ClassCastException.
 */
package com.garleria.tv;

import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.media3.ui.TrackSelectionView;

import app.epg.StreamEngine;
import app.player.ui.TrackSelectionHelper;

import java.util.Map;

public final class PlayerOptionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public PlayerOptionClickListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Shortcut for the engine dialog: it fixes kind at 1, with the engine array as payload and the
     * activity as target.
     */
    public PlayerOptionClickListener(StreamEngine[] options, PlayerActivity activity) {
        this.kind = 1;
        this.payload = options;
        this.target = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                PlayerActivity activity = (PlayerActivity) target;
                String[] names = (String[]) payload;
                // which directly indexes resizeModes and names, so the dialog items must match
                // both arrays in order and count.
                activity.resizeModeIndex = which;
                activity.getPlaybackConfig().prefs
                        .edit().putInt("resize_mode", U.e_2.e(which, 0, 4)).apply();
                activity.playerView.setResizeMode(activity.resizeModes[which]);
                Toast.makeText(activity, "Proporção: " + names[which], Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                return;
            case 1:
                StreamEngine next = ((StreamEngine[]) payload)[which];
                // Choosing VLC only shows a toast; the engine preference stays unchanged and
                // handlePlaybackFailure is not called.
                if (next == StreamEngine.VLC) {
                    Toast.makeText((PlayerActivity) target, "Gere a variante PRO para usar LibVLC", Toast.LENGTH_LONG).show();
                } else {
                    ((PlayerActivity) target).getPlaybackConfig().prefs.edit().putString("engine", next.name()).apply();
                    ((PlayerActivity) target).handlePlaybackFailure("Motor: " + next.name());
                }
                dialog.dismiss();
                return;
            default:
                TrackSelectionHelper helper = (TrackSelectionHelper) target;
                TrackSelectionView view = (TrackSelectionView) payload;
                // A disabled view turns off the whole track type; otherwise the overrides added
                // below pick the tracks.
                boolean same = view.getIsDisabled();
                Map<TrackGroup, TrackSelectionOverride> overrides = view.getOverrides();
                a0.r_2 adapter = (a0.r_2) helper.callback;
                Player player = (Player) adapter.k;
                // Without this command nothing is applied and the handler returns; unlike the
                // other kinds, this branch never dismisses the dialog.
                if (player.isCommandAvailable(Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS)) {
                    TrackSelectionParameters.Builder parameters = player.getTrackSelectionParameters().buildUpon();
                    // The int in adapter.j is used as the track type, both for the disable flag
                    // and for clearing overrides.
                    int index = adapter.j;
                    parameters.setTrackTypeDisabled(index, same);
                    // Existing overrides of this type are cleared first, so the view's selection
                    // replaces them instead of adding to them.
                    parameters.clearOverridesOfType(index);
                    for (TrackSelectionOverride override : overrides.values()) {
                        parameters.addOverride(override);
                    }
                    player.setTrackSelectionParameters(parameters.build());
                    return;
                }
                return;
        }
    }
}
