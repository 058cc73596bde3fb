package playback.handoff;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * A live stream that the main screen's mini player is playing, handed to the player screen so that it
 * goes on without a new start: the player, the stream's URLs and its metadata JSON.
 */
public final class PlayerHandoff {
    public final ExoPlayer player;
    public final String url;
    public final String fallbackUrl;
    public final String metadataJson;

    public PlayerHandoff(ExoPlayer player, String url, String fallbackUrl, String metadataJson) {
        this.player = player;
        this.url = url;
        this.fallbackUrl = fallbackUrl;
        this.metadataJson = metadataJson;
    }
}
