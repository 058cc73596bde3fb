package app.imaging;

import app.engine.ResourceBackend;
import app.engine.SizedValue;
import app.keys.CacheKey;
import app.lru.SizedCache;

public final class SizedResourceCache extends SizedCache {
    public ResourceBackend delegate;

    public SizedResourceCache(long j) {
        super(j);
    }

    @Override
    public final int sizeOf(Object obj) {
        SizedValue sizedValue = (SizedValue) obj;
        if (sizedValue == null) {
            return 1;
        }
        return sizedValue.getSize();
    }

    @Override
    public final void onEntryEvicted(Object obj, Object obj2) {
        CacheKey cacheKey = (CacheKey) obj;
        SizedValue sizedValue = (SizedValue) obj2;
        ResourceBackend resourceBackend = this.delegate;
        // With no delegate set, evicted values are dropped without being recycled.
        if (resourceBackend != null && sizedValue != null) {
            resourceBackend.recycler.recycle(sizedValue, true);
        }
    }

    // Empties the cache at level 40 and above, halves it at level 20 and above or at 15.
    public final void trimToLevel(int i) {
        long j;
        if (i >= 40) {
            trimToSize(0L);
        } else if (i >= 20 || i == 15) {
            // maxSize is read under this cache's monitor, and the trim runs after it is released.
            // For example, 100 MB trims to 50 MB.
            synchronized (this) {
                j = this.maxSize;
            }
            trimToSize(j / 2);
        }
    }
}
