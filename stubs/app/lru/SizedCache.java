// Compile-only stand-in for Glide util.LruCache as the dead SizedResourceCache copy names it.
package app.lru;

public class SizedCache {
    public long maxSize;

    public SizedCache(long size) { this.maxSize = size; }

    public int sizeOf(Object item) { return 1; }

    public void onEntryEvicted(Object key, Object item) {}

    public void trimToSize(long size) {}
}
