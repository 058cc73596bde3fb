package app.imaging;

import app.backup.WriteCallback;
import app.keys.CacheKey;

import java.io.File;

/**
 * Maps cache keys to files and writes entries through a write callback.
 */
public interface CacheFileStore {
    File fileFor(CacheKey key);

    void writeEntry(CacheKey key, WriteCallback callback);
}
