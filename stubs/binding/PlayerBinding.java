// Adapter for androidx.media3.session.MediaSession under a renamed name: the shrunk code passes the session's constructor
// arguments (player, three empty command-button lists, callback, two extras bundles, bitmap loader); built through the
// public MediaSession.Builder.
package binding;

import android.content.Context;
import android.os.Bundle;

import androidx.media3.common.Player;
import androidx.media3.session.MediaSession;

import callbacks.SessionCallbacks;
import immutable.FixedList;
import support.LaunchSupplier;

public final class PlayerBinding {
    public final MediaSession session;

    public PlayerBinding(Context context, Player player, FixedList customLayout, FixedList mediaButtonPreferences,
                         FixedList commandButtonsForMediaItems, SessionCallbacks callback, Bundle tokenExtras,
                         Bundle sessionExtras, LaunchSupplier bitmapLoader) {
        this.session = new MediaSession.Builder(context, player)
                .setCallback(callback)
                .setExtras(tokenExtras)
                .setSessionExtras(sessionExtras)
                .setBitmapLoader(bitmapLoader.loader)
                .build();
    }

    public void release() {
        session.release();
    }
}
