/*
 * Pairs a catalog entity with a millisecond timestamp as an immutable value, with equality,
 * hashing and text form all built from both fields.
 */
package recent;

import com.garleria.tv.database.CatalogEntity;

import kotlin.jvm.internal.Intrinsics;

public final class RecentItem {
    public final CatalogEntity entity;
    public final long timestamp;

    public RecentItem(CatalogEntity catalogEntity, long timestamp) {
        // A null entity throws here, so entity is never null and hashCode can call it without a
        // check.
        Intrinsics.checkNotNullParameter(catalogEntity, "entity");
        this.entity = catalogEntity;
        this.timestamp = timestamp;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecentItem)) {
            return false;
        }
        RecentItem recentItem = (RecentItem) obj;
        return Intrinsics.areEqual(this.entity, recentItem.entity) && this.timestamp == recentItem.timestamp;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int hash = this.entity.hashCode() * 31;
        long value = this.timestamp;
        // The 64-bit timestamp is folded to 32 bits by XOR of its high and low halves, then added
        // to 31 times the entity hash.
        return hash + ((int) (value ^ (value >>> 32)));
    }

    @Override // java.lang.Object
    public final String toString() {
        return "RecentItem(entity=" + this.entity + ", timestamp=" + this.timestamp + ")";
    }
}
