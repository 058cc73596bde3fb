/*
 * Chains two comparisons: the base comparator decides first, and only its zero result lets a
 * mode-specific key decide, such as lower-cased titles, the strings themselves or CatalogEntity
 * remote ids. RecentItems builds it in mode 0 around SortKeyComparator mode 0, so items with equal
 * timestamps are ordered by title.
 */
package recent;

import catalog.CatalogWrapper;

import com.garleria.tv.database.CatalogEntity;

import java.util.Comparator;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/** Applies a base comparator and breaks ties by a secondary key chosen by {@code mode}. */
public final class TieBreakComparator implements Comparator {
    /**
     * Mode 0 expects RecentItem, 1 String, 2 CatalogEntity and any other value CatalogWrapper; the
     * casts below run only when the base comparator reports a tie.
     */
    public final int mode;
    public final Comparator base;

    public TieBreakComparator(Comparator comparator, int i) {
        this.mode = i;
        this.base = comparator;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0: {
                int compare = this.base.compare(obj, obj2);
                if (compare != 0) {
                    return compare;
                }
                // Locale.ROOT keeps the lower-casing independent of the device language, so "Idol"
                // and "idol" tie in every locale.
                String lowerCase = ((RecentItem) obj).entity.getTitle().toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                String lowerCase2 = ((RecentItem) obj2).entity.getTitle().toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                return com.bumptech.glide.d.d(lowerCase, lowerCase2);
            }
            case 1: {
                int compare = this.base.compare(obj, obj2);
                return compare == 0 ? com.bumptech.glide.d.d((String) obj, (String) obj2) : compare;
            }
            case 2: {
                int compare = this.base.compare(obj, obj2);
                // Remote ids are passed with obj2 first, the reverse of the title and string
                // tie-breaks.
                return compare == 0 ? com.bumptech.glide.d.d(((CatalogEntity) obj2).getRemoteId(), ((CatalogEntity) obj).getRemoteId()) : compare;
            }
            default: {
                int compare = this.base.compare(obj, obj2);
                if (compare != 0) {
                    return compare;
                }
                String lowerCase = ((CatalogWrapper) obj).entity.getTitle().toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                String lowerCase2 = ((CatalogWrapper) obj2).entity.getTitle().toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                return com.bumptech.glide.d.d(lowerCase, lowerCase2);
            }
        }
    }
}
