// Stand-in for kotlin.collections.CollectionsKt under a renamed name: static forwarder.
package app.collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class CollectionHelpers {
    private CollectionHelpers() {}

    public static <T> List<T> listOf(T[] elements) { return CollectionsKt.listOf(elements); }
}
