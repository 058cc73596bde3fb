/*
 * Access-ordered map behind ExpiringCache that drops its least recently used entry whenever an
 * insertion pushes the size past the owner's maxEntries.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMap extends LinkedHashMap<String, CacheEntry> {
    public final ExpiringCache owner;

    public LruMap(ExpiringCache owner) {
        super(16, 0.75f, true);
        this.owner = owner;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {
        return size() > this.owner.maxEntries;
    }
}
