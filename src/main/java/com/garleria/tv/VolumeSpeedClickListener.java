/*
 * Dialog click handler that sets the volume for kind 0, or the playback speed for any other kind,
 * from the float array entry at the clicked index, then closes the dialog.
 */
package com.garleria.tv;

import android.content.DialogInterface;

public final class VolumeSpeedClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final float[] values;
    public final PlayerActivity activity;

    public VolumeSpeedClickListener(float[] values, PlayerActivity activity, int kind) {
        this.kind = kind;
        this.values = values;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                float volume = values[which];
                // The stored value passes through U.e_2.d with bounds 0 and 1, while the player
                // gets the raw array value; with no player, only the preference changes.
                activity.getPlaybackConfig().prefs.edit().putFloat("player_volume", U.e_2.d(volume, 0.0f, 1.0f)).apply();
                if (activity.exoPlayer != null) activity.exoPlayer.setVolume(volume);
                dialog.dismiss();
                return;
            default:
                float speed = values[which];
                // Speed is stored the same way, with bounds 0.5 and 2, and the player again
                // receives the raw value.
                activity.getPlaybackConfig().prefs.edit().putFloat("playback_speed", U.e_2.d(speed, 0.5f, 2.0f)).apply();
                if (activity.exoPlayer != null) activity.exoPlayer.setPlaybackSpeed(speed);
                dialog.dismiss();
                return;
        }
    }
}
