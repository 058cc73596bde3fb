package app.epg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garleria.tv.R;

import java.util.List;

/**
 * The player's on-screen display, laid over the video inside the player_pro_ui frame: an info panel
 * (title, subtitle or live now/next with progress, player label, busy spinner), the live channel list,
 * and the frame's own progress panel as the playback controls. Every method runs on the main thread.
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
        Context context = root.getContext();
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(card());
        int pad = dp(context, 16);
        panel.setPadding(pad, pad / 2, pad, pad / 2);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        busyView = new ProgressBar(context);
        busyView.setIndeterminate(true);
        titleRow.addView(busyView, new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24)));
        titleView = text(context, 20);
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        labelView = text(context, 12);
        labelView.setTextColor(0xFFB0B0B0);
        titleRow.addView(labelView);
        panel.addView(titleRow);
        subtitleView = text(context, 15);
        panel.addView(subtitleView);
        programmeProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        programmeProgress.setMax(1000);
        panel.addView(programmeProgress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 6)));
        nextView = text(context, 13);
        nextView.setTextColor(0xFFB0B0B0);
        panel.addView(nextView);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        int margin = dp(context, 24);
        panelParams.setMargins(margin, margin, margin, margin);
        root.addView(panel, panelParams);

        channelListPanel = new LinearLayout(context);
        channelListPanel.setOrientation(LinearLayout.VERTICAL);
        channelListPanel.setBackground(card());
        channelListPanel.setPadding(pad, pad / 2, pad, pad / 2);
        listHeader = text(context, 13);
        listHeader.setTextColor(0xFFB0B0B0);
        channelListPanel.addView(listHeader);
        for (int i = 0; i < CHANNEL_ROWS; i++) {
            TextView row = text(context, 16);
            row.setPadding(pad / 2, pad / 4, pad / 2, pad / 4);
            channelListPanel.addView(row);
        }
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(
                dp(context, 360), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        listParams.setMargins(margin, margin, margin, margin);
        root.addView(channelListPanel, listParams);

        View progressPanel = root.findViewById(R.id.player_pro_progress_panel);
        controls = progressPanel != null ? progressPanel : panel;
        panel.setVisibility(View.GONE);
        channelListPanel.setVisibility(View.GONE);
        controls.setVisibility(View.GONE);
    }

    /** Live info: channel title, the programme now with its progress (-1 = unknown) and the next one. */
    public void showNowPlaying(String title, int progressPermille, String now, String next, String playerLabel) {
        titleView.setText(title);
        subtitleView.setText(TextUtils.isEmpty(now) ? "" : "Agora: " + now);
        subtitleView.setVisibility(TextUtils.isEmpty(now) ? View.GONE : View.VISIBLE);
        nextView.setText(TextUtils.isEmpty(next) ? "" : "A seguir: " + next);
        nextView.setVisibility(TextUtils.isEmpty(next) ? View.GONE : View.VISIBLE);
        programmeProgress.setVisibility(progressPermille >= 0 ? View.VISIBLE : View.GONE);
        programmeProgress.setProgress(Math.max(0, Math.min(1000, progressPermille)));
        labelView.setText(playerLabel);
        busyView.setVisibility(View.GONE);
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
                || controls.getVisibility() == View.VISIBLE;
        panel.setVisibility(View.GONE);
        channelListPanel.setVisibility(View.GONE);
        controls.setVisibility(View.GONE);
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

    private static TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    private static GradientDrawable card() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC101010);
        background.setCornerRadius(12f);
        return background;
    }

    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
