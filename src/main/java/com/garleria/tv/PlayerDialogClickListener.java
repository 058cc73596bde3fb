/*
 * Handles clicks for two kinds of dialog, chosen by kind, with target typed to match. With kind 0,
 * target is a list of actions: the clicked index selects one through c3.k_2.K, and that action is
 * run. With any other kind, target is the PlayerActivity, and a click picks a category for live
 * playback. A valid new choice stores the index, shows a loading overlay and increments
 * channelSwitchCounter. It then queues a kind 4 ChannelTask on ioExecutor, carrying the new
 * counter value so older errors get ignored.
 */
package com.garleria.tv;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.epg.Category;
import app.epg.PlayerProOverlay;
import app.epg.PlaylistClient;

public final class PlayerDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public PlayerDialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                ArrayList options = (ArrayList) this.target;
                o3.a_2 action = (o3.a_2) c3.k_2.K(which, options);
                // A null lookup result means the click does nothing.
                if (action != null) {
                    action.e();
                    return;
                }
                return;
            }
            default: {
                PlayerActivity activity = (PlayerActivity) this.target;
                // Dismissal comes before the checks, so every click closes the dialog, even one
                // that is ignored.
                dialogInterface.dismiss();
                // Skips non-live playback, out-of-range indices (which = 5 with five categories)
                // and a repeat of the current category, so none of these reloads or bumps the
                // counter.
                if (activity.isLive && which >= 0 && which < activity.categories.size() && which != activity.categoryIndex) {
                    activity.categoryIndex = which;
                    Category category = (Category) activity.categories.get(which);
                    PlayerProOverlay playerProOverlay = activity.playerProOverlay;
                    playerProOverlay.show("Categoria: ".concat(category.name), "Carregando canais...", activity.playerLabel, true, 3000L);
                    // Each switch bumps channelSwitchCounter. ErrorReportTask checks it, so
                    // errors from an older switch are dropped.
                    int incrementAndGet = activity.channelSwitchCounter.incrementAndGet();
                    PlaylistClient playlistClient = activity.playlistClient;
                    // Without a client, the index and counter have still changed but no channels
                    // load.
                    if (playlistClient != null) {
                        activity.ioExecutor.execute(new ChannelTask(activity, playlistClient, category, incrementAndGet, 4));
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
