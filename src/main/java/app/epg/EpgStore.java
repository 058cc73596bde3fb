package app.epg;

import android.content.Context;

/** The options menu builds the player's PlaybackConfig under this name (PlayerMenuAction's config lazy). */
public final class EpgStore extends PlaybackConfig {
    public EpgStore(Context context) {
        super(context);
    }
}
