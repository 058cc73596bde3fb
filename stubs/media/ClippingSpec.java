// Adapter for androidx.media3.common.MediaItem.ClippingProperties under a renamed name.
package media;

import androidx.media3.common.MediaItem;

public final class ClippingSpec {
    public final MediaItem.ClippingConfiguration configuration;

    public ClippingSpec(ClippingSpecBuilder builder) {
        this.configuration = builder.builder.build();
    }
}
