package app.epg;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.tv.R;

import java.util.List;

/**
 * The player's on-screen display, the overlay views of activity_player inside player_pro_ui: the info
 * panel (title, subtitle or live now/next with the programme's progress, player label, busy spinner),
 * the live channel list with its channel buttons, and the frame's progress panel as the playback
 * controls. Every method runs on the main thread.
 */
public final class PlayerProOverlay {
    /** Rows of the channel list shown around the selected channel. */
    public static final int CHANNEL_ROWS = 9;
    /** How long the live now-playing panel stays up. */
    public static final long NOW_PLAYING_MS = 6000L;

    public final ViewGroup root;
    public final LinearLayout panel;
    public final View controls;
    public final LinearLayout channelListPanel;
    public final View channelBar;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable hideRunnable = this::hide;

    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView nextView;
    private final ProgressBar programmeProgress;
    private final TextView labelView;
    private final ProgressBar busyView;
    private final TextView listHeader;

    public PlayerProOverlay(View rootView) {
        root = (ViewGroup) rootView;
        panel = root.findViewById(R.id.player_pro_panel);
        titleView = root.findViewById(R.id.player_pro_title);
        labelView = root.findViewById(R.id.player_pro_label);
        busyView = root.findViewById(R.id.player_pro_busy);
        subtitleView = root.findViewById(R.id.player_pro_subtitle);
        programmeProgress = root.findViewById(R.id.player_pro_programme_progress);
        nextView = root.findViewById(R.id.player_pro_next);
        channelListPanel = root.findViewById(R.id.player_pro_channel_list);
        listHeader = root.findViewById(R.id.player_pro_channel_list_header);
        channelBar = root.findViewById(R.id.player_pro_channel_bar);
        controls = root.findViewById(R.id.player_pro_progress_panel);
        Context context = root.getContext();
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < CHANNEL_ROWS; i++) {
            TextView row = new TextView(context);
            row.setTextColor(Color.WHITE);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            channelListPanel.addView(row);
        }
    }

    /**
     * Live info: channel title, the programme now with its progress (-1 = unknown) and the next one, as the
     * lines to show ("Agora: ...", "A seguir: ..."; empty hides a line).
     */
    public void showNowPlaying(String title, int progressPermille, String now, String next, String playerLabel) {
        titleView.setText(title);
        subtitleView.setText(now);
        subtitleView.setVisibility(TextUtils.isEmpty(now) ? View.GONE : View.VISIBLE);
        nextView.setText(next);
        nextView.setVisibility(TextUtils.isEmpty(next) ? View.GONE : View.VISIBLE);
        programmeProgress.setVisibility(progressPermille >= 0 ? View.VISIBLE : View.GONE);
        programmeProgress.setProgress(Math.max(0, Math.min(1000, progressPermille)));
        labelView.setText(playerLabel);
        busyView.setVisibility(View.GONE);
        channelBar.setVisibility(View.VISIBLE);
        showPanel(NOW_PLAYING_MS);
    }

    /** The EPG of the shown channel arrived: same as showNowPlaying. */
    public void updateNowPlaying(String title, int progressPermille, String now, String next, String playerLabel) {
        showNowPlaying(title, progressPermille, now, next, playerLabel);
    }

    /** A title and a line of text; busy adds a spinner. autoHideMs 0 keeps it up until hide(). */
    public void showMessage(String title, String subtitle, String playerLabel, boolean busy, long autoHideMs) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        nextView.setVisibility(View.GONE);
        programmeProgress.setVisibility(View.GONE);
        labelView.setText(playerLabel);
        busyView.setVisibility(busy ? View.VISIBLE : View.GONE);
        showPanel(autoHideMs);
    }

    public void show(String title, String subtitle, String playerLabel, boolean busy, long autoHideMs) {
        showMessage(title, subtitle, playerLabel, busy, autoHideMs);
    }

    /**
     * The channel list, scrolled so the selected channel sits in the middle of the visible rows.
     * autoHideMs 0 keeps it up until hide().
     */
    public void showChannelList(List channels, int selected, long autoHideMs) {
        int size = channels.size();
        listHeader.setText("Canais (" + (size == 0 ? 0 : selected + 1) + "/" + size + ")");
        int first = Math.max(0, Math.min(selected - CHANNEL_ROWS / 2, size - CHANNEL_ROWS));
        for (int row = 0; row < CHANNEL_ROWS; row++) {
            TextView rowView = (TextView) channelListPanel.getChildAt(row + 1);
            int index = first + row;
            if (index >= size) {
                rowView.setVisibility(View.GONE);
                continue;
            }
            Channel channel = (Channel) channels.get(index);
            rowView.setText((index + 1) + "  " + channel.name);
            rowView.setBackgroundColor(index == selected ? 0xFF2962FF : Color.TRANSPARENT);
            rowView.setVisibility(View.VISIBLE);
        }
        channelListPanel.setVisibility(View.VISIBLE);
        channelListPanel.bringToFront();
        scheduleHide(autoHideMs);
    }

    /** Hides everything; true when something was shown (Back then closes the overlay, not the player). */
    public boolean hide() {
        handler.removeCallbacks(hideRunnable);
        boolean shown = panel.getVisibility() == View.VISIBLE || channelListPanel.getVisibility() == View.VISIBLE
                || controls.getVisibility() == View.VISIBLE || channelBar.getVisibility() == View.VISIBLE;
        panel.setVisibility(View.GONE);
        channelListPanel.setVisibility(View.GONE);
        controls.setVisibility(View.GONE);
        channelBar.setVisibility(View.GONE);
        return shown;
    }

    private void showPanel(long autoHideMs) {
        panel.setVisibility(View.VISIBLE);
        panel.bringToFront();
        scheduleHide(autoHideMs);
    }

    private void scheduleHide(long autoHideMs) {
        handler.removeCallbacks(hideRunnable);
        if (autoHideMs > 0L) {
            handler.postDelayed(hideRunnable, autoHideMs);
        }
    }
}
