/*
 * Selects one of several two-argument orderings by mode, each reading a key from a fixed type,
 * such as RecentItem timestamps, numeric strings, catalog scores, map entries, pairs, list rows or
 * file times. Every mode but 7 passes the two keys to com.bumptech.glide.d.d, some with the second
 * argument's key first.
 */
package recent;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Pair;

import com.garleria.tv.database.CatalogEntity;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

import catalog.CatalogWrapper;


import kotlin.text.StringsKt;

import rows.ListRow;

/** One comparator class for several orderings; {@code mode} selects which one applies. */
public final class SortKeyComparator implements Comparator {
    /**
     * Each mode casts both arguments to one fixed type, so comparing other types throws
     * ClassCastException. Any mode outside 0..9 compares files by last-modified time.
     */
    public final int mode;

    public SortKeyComparator(int mode) {
        this.mode = mode;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // Mode 0 is the one RecentItems uses, passing obj2's timestamp first, the reverse
                // of modes 1, 8, 9 and the default.
                return com.bumptech.glide.d.d(((RecentItem) obj2).timestamp, ((RecentItem) obj).timestamp);
            case 1: {
                // non-numeric strings sort last
                Integer left = StringsKt.toIntOrNull((String) obj);
                // toIntOrNull also fails on values beyond int range, so "99999999999" ties with
                // "abc", and "2147483647" ties with both.
                if (left == null) {
                    left = Integer.MAX_VALUE;
                }
                Integer right = StringsKt.toIntOrNull((String) obj2);
                if (right == null) {
                    right = Integer.MAX_VALUE;
                }
                return com.bumptech.glide.d.d(left, right);
            }
            case 2:
                return com.bumptech.glide.d.d(((CatalogEntity) obj2).getAddedAt(), ((CatalogEntity) obj).getAddedAt());
            case 3:
            case 4:
                return com.bumptech.glide.d.d(((CatalogWrapper) obj2).score, ((CatalogWrapper) obj).score);
            case 5:
                return com.bumptech.glide.d.d((Double) ((Map.Entry) obj2).getValue(), (Double) ((Map.Entry) obj).getValue());
            case 6:
                return com.bumptech.glide.d.d((Long) ((Pair) obj2).getSecond(), (Long) ((Pair) obj).getSecond());
            case 7: {
                ListRow listRow = (ListRow) obj;
                ListRow listRow2 = (ListRow) obj2;
                RecyclerView view = listRow.view;
                int result = 0;
                // Rows whose views differ in presence are split first; rows that both have or both
                // lack a view go on to the pinned, priority and order checks.
                if ((view == null) != (listRow2.view == null)) {
                    // rows without a view sort last
                    if (view == null) {
                        return 1;
                    }
                } else {
                    boolean pinned = listRow.pinned;
                    if (pinned == listRow2.pinned) {
                        // Positive when obj2 has the higher priority, which places obj after it,
                        // so higher priority comes first.
                        int byPriority = listRow2.priority - listRow.priority;
                        if (byPriority != 0) {
                            return byPriority;
                        }
                        // Equal priority falls back to ascending order, for example orders 2 and 5
                        // give -3.
                        int byOrder = listRow.order - listRow2.order;
                        if (byOrder != 0) {
                            result = byOrder;
                        }
                        return result;
                    }
                    // Here the pinned flags differ; an unpinned obj returns 1 and a pinned one
                    // reaches the -1 below, so pinned rows come first.
                    if (!pinned) {
                        return 1;
                    }
                }
                // Also reached when obj has a view and obj2 has none.
                return -1;
            }
            case 8:
                return com.bumptech.glide.d.d((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            case 9:
                // Modes 8 and 9 run the same comparison on Integer map keys.
                return com.bumptech.glide.d.d((Integer) ((Map.Entry) obj).getKey(), (Integer) ((Map.Entry) obj2).getKey());
            default:
                return com.bumptech.glide.d.d(((File) obj).lastModified(), ((File) obj2).lastModified());
        }
    }
}
