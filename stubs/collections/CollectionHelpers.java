// Stand-in for kotlin.collections.CollectionsKt/ArraysKt under a renamed name: static forwarders.
package collections;

import java.util.List;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class CollectionHelpers {
    private CollectionHelpers() {}

    public static <T> List<T> asList(T[] array) { return ArraysKt.asList(array); }

    public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }
}
