// Adapter for androidx.media3.common.MediaItem under a renamed name: the shrunk code passes the parts of MediaItem's
// constructor; item is the same item built through the public MediaItem.Builder.
package media;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds the item through MediaItem.Builder, so the ads argument that SourceSpec takes never
 * reaches the item.
 */
public final class MediaItemSpec {
    public final MediaItem item;

    @SuppressWarnings("unchecked")
    public MediaItemSpec(String mediaId, ClippingSpec clipping, SourceSpec source, ConfigWrapper liveConfiguration,
                         MediaMetadataHolder metadata, DefaultMediaInfo requestMetadata) {
        MediaItem.Builder builder = new MediaItem.Builder()
                .setMediaId(mediaId)
                .setClippingConfiguration(clipping.configuration)
                .setLiveConfiguration(liveConfiguration.configuration)
                .setMediaMetadata(metadata.metadata)
                .setRequestMetadata(requestMetadata.metadata);
        if (source != null) {
            List<MediaItem.SubtitleConfiguration> subtitles = new ArrayList<>();
            for (Object subtitle : source.subtitles) {
                subtitles.add(((SubtitleItem) subtitle).configuration);
            }
            builder.setUri(source.uri)
                    .setMimeType(source.mimeType)
                    .setStreamKeys(source.streamKeys)
                    .setCustomCacheKey(source.customCacheKey)
                    .setSubtitleConfigurations(subtitles);
            if (source.drm != null) {
                builder.setDrmConfiguration(source.drm.configuration);
            }
            if (source.imageDurationMs != C.TIME_UNSET) {
                builder.setImageDurationMs(source.imageDurationMs);
            }
        }
        this.item = builder.build();
    }
}
