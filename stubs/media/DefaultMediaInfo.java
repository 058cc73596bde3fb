// Adapter for androidx.media3.common.MediaItem.RequestMetadata under a renamed name (EMPTY only).
package media;

import androidx.media3.common.MediaItem;

public final class DefaultMediaInfo {
    public static final DefaultMediaInfo EMPTY = new DefaultMediaInfo(MediaItem.RequestMetadata.EMPTY);

    public final MediaItem.RequestMetadata metadata;

    private DefaultMediaInfo(MediaItem.RequestMetadata metadata) {
        this.metadata = metadata;
    }
}
