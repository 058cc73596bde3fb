// Adapter for androidx.media3.common.MediaItem.DrmConfiguration under a renamed name.
package media;

import androidx.media3.common.MediaItem;

/**
 * Carries only the DRM scheme and license URI.
 */
public final class DrmSessionConfig {
    public final MediaItem.DrmConfiguration configuration;

    public DrmSessionConfig(DrmSettings settings) {
        this.configuration = new MediaItem.DrmConfiguration.Builder(settings.schemeUuid).setLicenseUri(settings.licenseUri).build();
    }
}
