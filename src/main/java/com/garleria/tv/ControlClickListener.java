package com.garleria.tv;

import android.view.View;

import app.epg.PlayerProOverlay;

/**
 * Kind 0 is the play/pause control. Kind 1 steps the live channel back, and any other kind steps
 * it forward.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final int kind;
    public final PlayerActivity activity;

    public ControlClickListener(PlayerActivity playerActivity, int kind) {
        this.kind = kind;
        this.activity = playerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                PlayerActivity activity = this.activity;
                // During live playback this tap only shows the overlay.
                if (!activity.isLive) {
                    PlayerProOverlay playerProOverlay = activity.playerProOverlay;
                    // Playback toggles only when the controls are already visible (0 is
                    // View.VISIBLE). Otherwise the first tap just reveals the overlay.
                    if (playerProOverlay.controls.getVisibility() == 0) {
                        view.performHapticFeedback(1);
                        activity.togglePlayPause();
                        activity.showOverlay();
                        return;
                    }
                    activity.showOverlay();
                    return;
                }
                activity.showOverlay();
                return;
            }
            // Channel stepping applies only to live playback. On other content the tap is ignored.
            case 1: {
                PlayerActivity activity = this.activity;
                if (activity.isLive) {
                    view.performHapticFeedback(1);
                    activity.skipChannel(-1);
                    return;
                }
                return;
            }
            default: {
                PlayerActivity activity = this.activity;
                if (activity.isLive) {
                    view.performHapticFeedback(1);
                    activity.skipChannel(1);
                    return;
                }
                return;
            }
        }
    }
}
