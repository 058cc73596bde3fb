/*
 * Runnable that hides parts of a ChannelViewHolder when run: kind 0 hides the status view, title
 * and text, and every other kind hides only the overlay.
 */
package app.epg;

import android.view.View;

public final class ViewHider implements Runnable {

    public final int kind;
    public final ChannelViewHolder viewHolder;

    public ViewHider(ChannelViewHolder holder, int kind) {
        this.kind = kind;
        viewHolder = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                viewHolder.statusView.setVisibility(View.GONE);
                viewHolder.statusTitle.setVisibility(View.GONE);
                viewHolder.statusText.setVisibility(View.GONE);
            }
            default -> viewHolder.overlay.setVisibility(View.GONE);
        }
    }
}
