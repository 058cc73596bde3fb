// Compile-only stand-in for a library class name that dead copies use; in app/database/ServiceFactory it is media3's
// WebVTT subtitle decoder.
package app.backup;

public class DiskCacheWriterFactory implements subtitle.SubtitleDecoder {
    public DiskCacheWriterFactory(int kind) {}
}
