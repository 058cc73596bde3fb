/*
 * Keeps string values under string keys with both a size cap and a time-to-live, and counts hits
 * and misses for reporting. Storage is an access-ordered LruMap that evicts the least recently
 * used entry once the size passes maxEntries; expiry is checked lazily in get. Every public method
 * is synchronized on the cache, so getOrCompute runs its supplier while holding the lock.
 */
package app.core;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExpiringCache {
    public final int maxEntries;
    public final long ttlMs;
    public final LruMap entries;
    public long hits;
    public long misses;

    public ExpiringCache(int maxEntries, long ttlMs) {
        this.maxEntries = maxEntries;
        this.ttlMs = ttlMs;
        this.entries = new LruMap(this);
    }

    public synchronized int clear() {
        int count = entries.size();
        entries.clear();
        return count;
    }

    public synchronized String get(String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        CacheEntry entry = entries.get(key);
        if (entry == null) {
            misses++;
            return null;
        }
        // Age is measured with elapsedRealtime, which ignores wall-clock changes. An entry exactly
        // ttlMs old still counts as a hit, while an older one is removed and counted as a miss.
        if (SystemClock.elapsedRealtime() - entry.storedAt > ttlMs) {
            entries.remove(key);
            misses++;
            return null;
        }
        hits++;
        return entry.value;
    }

    public synchronized String getOrCompute(String key, Function0 supplier) {
        Intrinsics.checkNotNullParameter(key, "key");
        String cached = get(key);
        if (cached != null) {
            return cached;
        }
        // A null supplier result fails the null check in put, so nothing is cached for it.
        String value = (String) supplier.invoke();
        put(key, value);
        return value;
    }

    public synchronized void put(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        entries.put(key, new CacheEntry(SystemClock.elapsedRealtime(), value));
    }

    public synchronized JSONObject stats() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("entries", entries.size());
        o.put("max_entries", maxEntries);
        o.put("ttl_ms", ttlMs);
        o.put("hits", hits);
        o.put("misses", misses);
        long lookups = hits + misses;
        // For example, 3 hits and 1 miss give 0.75, and no lookups give 0.0 instead of a division
        // by zero.
        o.put("hit_rate", lookups == 0 ? 0.0 : (((double) hits) / (double) lookups));
        return o;
    }
}
