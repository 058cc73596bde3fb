/*
 * Looks up a key's file and writes a key's entry through a writer callback.
 */
package app.imaging;

import com.bumptech.glide.load.engine.cache.DiskCache;
import app.keys.CacheKey;

import java.io.File;

public interface CacheFileStore {
    File fileFor(CacheKey key);

    void writeEntry(CacheKey key, DiskCache.Writer callback);
}
