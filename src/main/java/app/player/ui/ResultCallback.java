package app.player.ui;

import java.util.List;

public interface ResultCallback {
    /**
     * Delivers a list of items together with span info, text size and bottom padding.
     */
    void onResult(List items, SpanInfo spanInfo, float textSize, float bottomPadding);
}
