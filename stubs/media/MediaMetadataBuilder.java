// Adapter for androidx.media3.common.MediaMetadata.Builder under a renamed name: the fields the shrunk code sets.
package media;

public final class MediaMetadataBuilder {
    public CharSequence title;
    public CharSequence subtitle;
}
