// Compile-only stand-in for a library class name that dead copies use; in app/database/ServiceFactory it is media3's
// WebVTT subtitle decoder.
package app.backup;

public class DiskCacheWriterFactory implements subtitle.SubtitleDecoder {
    public DiskCacheWriterFactory(int kind) {}

    /** SQLiteDriver.open(name), as app.core.BackgroundTask's dead Room lazy (case 8) calls it. */
    public Object create(String name) {
        return null;
    }
}
