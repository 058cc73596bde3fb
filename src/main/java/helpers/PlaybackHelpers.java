package helpers;

import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;

import app.core.DevicePerformanceProfile;
import app.epg.BufferMode;
import app.media.MediaHelper;

import playback.handoff.StreamType;

/** MediaHelper's player steps under the name the player screen calls them by. */
public final class PlaybackHelpers {
    private PlaybackHelpers() {
    }

    public static ExoPlayer createPlayer(Context context, DevicePerformanceProfile profile, BufferMode bufferMode,
                                         StreamType streamType) {
        return MediaHelper.createPlayer(context, profile, bufferMode, streamType);
    }

    /** The failed result of a caught throwable (MediaHelper.wrapError). */
    public static Object failure(Throwable error) {
        return MediaHelper.wrapError(error);
    }
}
