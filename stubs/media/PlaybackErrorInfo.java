// Adapter for androidx.media3.common.PlaybackException as the player keeps its last error: getErrorCodeName hands on.
package media;

import androidx.media3.common.PlaybackException;

public final class PlaybackErrorInfo {
    public final PlaybackException error;

    public PlaybackErrorInfo(PlaybackException error) {
        this.error = error;
    }

    public String getErrorCodeName() {
        return error.getErrorCodeName();
    }
}
