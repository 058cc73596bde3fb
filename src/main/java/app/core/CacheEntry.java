package app.core;

public final class CacheEntry {
    public final String value;
    public final long storedAt;

    /**
     * The timestamp comes first and the value second, the reverse of field order.
     */
    public CacheEntry(long j, String str) {
        this.value = str;
        this.storedAt = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheEntry)) {
            return false;
        }
        CacheEntry cacheEntry = (CacheEntry) obj;
        return p3.h.a(this.value, cacheEntry.value) && this.storedAt == cacheEntry.storedAt;
    }

    @Override
    public final int hashCode() {
        // value must be non-null here. The long is folded the same way Long.hashCode does it.
        int hashCode = this.value.hashCode() * 31;
        long j = this.storedAt;
        return hashCode + ((int) (j ^ (j >>> 32)));
    }

    @Override
    public final String toString() {
        // Prints as Entry(...), not CacheEntry.
        return "Entry(value=" + this.value + ", storedAt=" + this.storedAt + ')';
    }
}
