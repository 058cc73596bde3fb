// Adapter for androidx.media3.common.MediaItem.DrmConfiguration.Builder under a renamed name: the two fields the shrunk
// MediaItem.Builder.build checks (no DRM is ever set by the app).
package media;

import android.net.Uri;

import java.util.UUID;

public final class DrmSettings {
    public Uri licenseUri;
    public UUID schemeUuid;
}
