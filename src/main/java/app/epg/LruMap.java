package app.epg;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PlaylistClient's small caches. With accessOrder true the least recently used entry is dropped once
 * the map grows past its bound: variant 1 is the stream URL cache, variant 0 the EPG cache.
 */
public final class LruMap extends LinkedHashMap<Object, Object> {
    public final int maxEntries;

    public LruMap(int initialCapacity, float loadFactor, boolean accessOrder, int variant) {
        super(initialCapacity, loadFactor, accessOrder);
        this.maxEntries = variant == 1 ? 64 : 24;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > maxEntries;
    }
}
