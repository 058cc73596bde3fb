// Adapter for androidx.media3.common.MediaItem.LiveConfiguration.Builder under a renamed name (defaults only).
package media;

import androidx.media3.common.MediaItem;

public class ConfigBuilder {
    public final MediaItem.LiveConfiguration.Builder builder;

    public ConfigBuilder() {
        this(new MediaItem.LiveConfiguration.Builder());
    }

    ConfigBuilder(MediaItem.LiveConfiguration.Builder builder) {
        this.builder = builder;
    }
}
