/*
 * Connects the player's seek bar to the activity. While the user drags, the time labels preview
 * the target position and the overlay's pending hide is cancelled; on release the player seeks and
 * the overlay is shown again. The bar's progress is read as thousandths of the media duration.
 * seekTracking is set on touch start and cleared on touch stop, and live streams skip all of this.
 */
package com.garleria.tv;

import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import app.epg.PlayerProOverlay;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final PlayerActivity activity;

    public ProgressSeekListener(final PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void onProgressChanged(final SeekBar ui_seekbar, final int n, final boolean b) {
        p3.h.e(ui_seekbar, "seekBar");
        // Only user-driven changes update the labels; programmatic progress updates pass through
        // untouched, and nothing here seeks.
        if (b) {
            final PlayerActivity activity = this.activity;
            if (!activity.isLive) {
                final long duration = activity.getDuration();
                if (duration > 0L) {
                    // The value from U.e_2.e(n, 0, 1000) is used as thousandths of the duration:
                    // 500 on a 120000 ms duration gives 60000 ms, shown as formatDuration(60).
                    final long n2 = U.e_2.e(n, 0, 1000) * duration / 1000L;
                    final TextView ui_player_pro_current_time = activity.playerProCurrentTime;
                    if (ui_player_pro_current_time != null) {
                        ui_player_pro_current_time.setText(PlayerActivity.formatDuration(n2 / 1000L));
                        final TextView ui_player_pro_duration_time = activity.playerProDurationTime;
                        if (ui_player_pro_duration_time != null) {
                            ui_player_pro_duration_time.setText(PlayerActivity.formatDuration(duration / 1000L));
                            final PlayerProOverlay ui_player_pro_overlay = activity.playerProOverlay;
                            if (ui_player_pro_overlay != null) {
                                // Cancelling the hide keeps the overlay visible while the user is
                                // dragging.
                                ui_player_pro_overlay.handler.removeCallbacks(ui_player_pro_overlay.hideRunnable);
                            } else {
                                p3.h.k("playerProOverlay");
                                // throw null raises a NullPointerException when a required overlay
                                // view was never set.
                                throw null;
                            }
                        } else {
                            p3.h.k("playerProDurationTime");
                            throw null;
                        }
                    } else {
                        p3.h.k("playerProCurrentTime");
                        throw null;
                    }
                }
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar ui_seekbar) {
        p3.h.e(ui_seekbar, "seekBar");
        final PlayerActivity activity = this.activity;
        if (activity.isLive) {
            return;
        }
        // seekTracking stays true until onStopTrackingTouch clears it for a non-live stream.
        activity.seekTracking = true;
        final PlayerProOverlay ui_player_pro_overlay = activity.playerProOverlay;
        if (ui_player_pro_overlay != null) {
            ui_player_pro_overlay.handler.removeCallbacks(ui_player_pro_overlay.hideRunnable);
            return;
        }
        p3.h.k("playerProOverlay");
        throw null;
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar ui_seekbar) {
        p3.h.e(ui_seekbar, "seekBar");
        final PlayerActivity activity = this.activity;
        if (activity.isLive) {
            return;
        }
        final long duration = activity.getDuration();
        if (duration > 0L) {
            // Multiplying before dividing by 1000 keeps millisecond precision, and the seek stays
            // within the current media item.
            final long position = duration * U.e_2.e(ui_seekbar.getProgress(), 0, 1000) / 1000L;
            final ExoPlayer player = activity.exoPlayer;
            if (player != null) {
                player.seekTo(player.getCurrentMediaItemIndex(), position);
            }
        }
        // These run even when the duration is not positive, so the drag always ends with tracking
        // cleared and the overlay shown.
        activity.seekTracking = false;
        activity.showOverlay();
    }
}
