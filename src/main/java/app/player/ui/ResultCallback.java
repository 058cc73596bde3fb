/*
 * Single-method callback taking a list, a caption style, a text size and a bottom padding.
 */
package app.player.ui;

import androidx.media3.ui.CaptionStyleCompat;

import java.util.List;

public interface ResultCallback {
    void onResult(List items, CaptionStyleCompat spanInfo, float textSize, float bottomPadding);
}
