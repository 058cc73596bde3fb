// Adapter for androidx.media3.common.MediaMetadata under a renamed name, built from media.MediaMetadataBuilder.
package media;

import androidx.media3.common.MediaMetadata;

public final class MediaMetadataHolder {
    public final MediaMetadata metadata;

    public MediaMetadataHolder(MediaMetadataBuilder builder) {
        this.metadata = new MediaMetadata.Builder().setTitle(builder.title).setSubtitle(builder.subtitle).build();
    }
}
