package com.garleria.tv;

import android.view.View;

import app.epg.PlayerProOverlay;

/**
 * Type 0 is the 15-second save and next-episode tick; any other type is the 500 ms progress-panel
 * refresh.
 */
public final class PeriodicTask implements Runnable {
    public final int type;
    public final PlayerActivity activity;

    public PeriodicTask(PlayerActivity playerActivity, int type) {
        this.type = type;
        this.activity = playerActivity;
    }

    @Override
    public final void run() {
        final PlayerActivity activity = this.activity;
        switch (this.type) {
            case 0:
                {
                    // Progress is saved on every tick, whether or not the panel logic runs.
                    activity.saveLastKnownPosition(false);
                    if (!activity.isLive && !activity.nextDismissed && !activity.nextStarted
                            && activity.hasNextEpisode() && activity.exoPlayer != null) {
                        long duration = activity.getDuration();
                        if (duration > 0L) {
                            long remaining = duration - activity.getCurrentPosition();
                            // Show the next-episode panel in the last 15 seconds.
                            if (remaining <= 15000L) {
                                // nextStarted is set first so the panel opens only once per
                                // item.
                                activity.nextStarted = true;
                                View nextEpisodePanel = activity.nextEpisodePanel;
                                if (nextEpisodePanel == null) {
                                    p3.h.k("nextEpisodePanel");
                                    throw null;
                                }
                                nextEpisodePanel.setVisibility(0);
                                p3.l_2 countdown = new p3.l_2();
                                // remaining / 1000 truncates, so 9400 ms gives 9, then f is
                                // applied with bounds 1 and 15.
                                countdown.i = (int) U.e_2.f(remaining / 1000L, 1L, 15L);
                                new PlayerTask(activity, 9, countdown).run();
                            }
                        }
                    }
                    // Reposts itself on every run; it stops only when removed from mainHandler.
                    activity.mainHandler.postDelayed(this, 15000L);
                    return;
                }
            default:
                {
                    if (activity.isFinishing() || activity.isDestroyed() || activity.isLive) {
                        return;
                    }
                    final PlayerProOverlay ui_player_pro_overlay = activity.playerProOverlay;
                    if (ui_player_pro_overlay == null) {
                        p3.h.k("playerProOverlay");
                        throw null;
                    }
                    // Reschedules only while the panel is visible (0 is View.VISIBLE), so once
                    // hidden it must be posted again to resume.
                    if (ui_player_pro_overlay.panel.getVisibility() == 0) {
                        activity.updateProgressPanel();
                        activity.mainHandler.postDelayed(this, 500L);
                    }
                    return;
                }
        }
    }
}
