/*
 * A size-bounded cache of SizedValue entries keyed by CacheKey. It weighs each value by getSize
 * and hands evicted values to the delegate's recycler.
 */
package app.imaging;

import app.engine.ResourceBackend;
import app.engine.SizedValue;
import app.keys.CacheKey;
import app.lru.SizedCache;

import android.content.ComponentCallbacks2;

public final class SizedResourceCache extends SizedCache {
    public ResourceBackend delegate;

    public SizedResourceCache(long maxSize) {
        super(maxSize);
    }

    @Override
    public final int sizeOf(Object value) {
        SizedValue sizedValue = (SizedValue) value;
        if (sizedValue == null) {
            // A null value still counts as 1, so it takes room toward maxSize.
            return 1;
        }
        return sizedValue.getSize();
    }

    @Override
    public final void onEntryEvicted(Object key, Object value) {
        CacheKey cacheKey = (CacheKey) key;
        SizedValue sizedValue = (SizedValue) value;
        ResourceBackend resourceBackend = this.delegate;
        // Until delegate is set, evicted values are dropped without being recycled.
        if (resourceBackend != null && sizedValue != null) {
            resourceBackend.recycler.recycle(sizedValue, true);
        }
    }

    // Empties the cache at level 40 and above, halves it at level 20 and above or at 15.
    public final void trimToLevel(int level) {
        long currentMaxSize;
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimToSize(0L);
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            // maxSize is read under the cache's lock and then halved, so a 100 MB limit trims
            // entries down to 50 MB. Levels below 15, and 16 to 19, change nothing.
            synchronized (this) {
                currentMaxSize = this.maxSize;
            }
            trimToSize(currentMaxSize / 2);
        }
    }
}
