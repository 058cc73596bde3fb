// Adapter for androidx.media3.common.MediaItem.SubtitleConfiguration under a renamed name, built from
// media.SubtitleTrackBuilder.
package media;

import androidx.media3.common.MediaItem;

/**
 * Keeps only the URI, MIME type and selection flags.
 */
public final class SubtitleItem {
    public final MediaItem.SubtitleConfiguration configuration;

    public SubtitleItem(SubtitleTrackBuilder builder) {
        this.configuration = new MediaItem.SubtitleConfiguration.Builder(builder.uri)
                .setMimeType(builder.mimeType)
                .setSelectionFlags(builder.selectionFlags)
                .build();
    }
}
