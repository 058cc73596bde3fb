// Stand-in for kotlin.collections.CollectionsKt under a renamed name: static forwarders.
package app.collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ListUtils {
    private ListUtils() {}

    public static <T> List<T> distinct(Iterable<T> items) { return CollectionsKt.distinct(items); }

    public static <T> List<T> toList(Iterable<T> items) { return CollectionsKt.toList(items); }
}
