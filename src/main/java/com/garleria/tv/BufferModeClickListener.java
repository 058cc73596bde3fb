/*
 * Handles a tap in a buffer-mode dialog. It stores the chosen BufferMode by name under
 * buffer_mode, passes the matching label to the activity's handlePlaybackFailure, and then closes
 * the dialog.
 */
package com.garleria.tv;

import android.content.DialogInterface;

import app.epg.BufferMode;

public final class BufferModeClickListener implements DialogInterface.OnClickListener {
    public final PlayerActivity activity;
    public final BufferMode[] options;
    public final String[] labels;

    public BufferModeClickListener(PlayerActivity activity, BufferMode[] options, String[] labels) {
        this.activity = activity;
        this.options = options;
        this.labels = labels;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes both options and labels, so the two arrays must line up with the dialog
        // items in order and count.
        BufferMode next = options[which];
        activity.getPlaybackConfig().prefs.edit().putString("buffer_mode", next.name()).apply();
        activity.handlePlaybackFailure("Buffer: " + labels[which]);
        dialog.dismiss();
    }
}
