// Adapter for androidx.media3.common.MediaItem.SubtitleConfiguration.Builder under a renamed name: the fields the shrunk
// code sets.
package media;

import android.net.Uri;

public final class SubtitleTrackBuilder {
    public final Uri uri;
    public String mimeType;
    public int selectionFlags;

    public SubtitleTrackBuilder(Uri uri) {
        this.uri = uri;
    }
}
