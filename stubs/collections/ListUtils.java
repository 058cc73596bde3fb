// Stand-in for kotlin.collections.CollectionsKt under a renamed name: static forwarders.
package collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ListUtils {
    private ListUtils() {}

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List distinct(Iterable items) { return CollectionsKt.distinct(items); }

    public static <T> T getOrNull(int index, List<T> list) { return CollectionsKt.getOrNull(list, index); }

    public static <T> List<T> listOf(T[] elements) { return CollectionsKt.listOf(elements); }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List sorted(Iterable items) { return CollectionsKt.sorted(items); }

    public static <T> List<T> toList(Iterable<T> items) { return CollectionsKt.toList(items); }
}
