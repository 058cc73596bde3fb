// Adapter for androidx.media3.common.MediaItem.LocalConfiguration under a renamed name: the constructor arguments of the
// shrunk MediaItem.Builder.build (uri, MIME type, DRM, ads, stream keys, cache key, subtitles, image duration).
package media;

import android.net.Uri;

import immutable.FixedList;

import java.util.List;

public final class SourceSpec {
    public final Uri uri;
    public final String mimeType;
    public final DrmSessionConfig drm;
    public final List streamKeys;
    public final String customCacheKey;
    public final FixedList subtitles;
    public final long imageDurationMs;

    public SourceSpec(Uri uri, String mimeType, DrmSessionConfig drm, Object ads, List streamKeys, String customCacheKey,
                      FixedList subtitles, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drm = drm;
        this.streamKeys = streamKeys;
        this.customCacheKey = customCacheKey;
        this.subtitles = subtitles;
        this.imageDurationMs = imageDurationMs;
    }
}
