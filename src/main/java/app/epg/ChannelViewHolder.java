package app.epg;

import android.view.View;

/** Views of a channel card that ViewHider hides: the three status views, or the overlay. */
public final class ChannelViewHolder {
    public final View statusView;
    public final View statusTitle;
    public final View statusText;
    public final View overlay;

    public ChannelViewHolder(View statusView, View statusTitle, View statusText, View overlay) {
        this.statusView = statusView;
        this.statusTitle = statusTitle;
        this.statusText = statusText;
        this.overlay = overlay;
    }
}
