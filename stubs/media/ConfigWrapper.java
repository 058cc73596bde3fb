// Adapter for androidx.media3.common.MediaItem.LiveConfiguration under a renamed name; toBuilder is buildUpon.
package media;

import androidx.media3.common.MediaItem;

public final class ConfigWrapper {
    public final MediaItem.LiveConfiguration configuration;

    public ConfigWrapper(ConfigBuilder builder) {
        this.configuration = builder.builder.build();
    }

    public ConfigBuilder toBuilder() {
        return new ConfigBuilder(configuration.buildUpon());
    }
}
