// Adapter for androidx.media3.common.MediaItem.ClippingConfiguration.Builder under a renamed name (defaults only).
package media;

import androidx.media3.common.MediaItem;

public final class ClippingSpecBuilder {
    public final MediaItem.ClippingConfiguration.Builder builder = new MediaItem.ClippingConfiguration.Builder();
}
