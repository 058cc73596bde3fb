// Stand-in for the shrunk name of kotlin.collections.CollectionsKt (Iterables part): static forwarder.
package c3;

import kotlin.collections.CollectionsKt;

public final class m_2 {
    private m_2() {}

    /** collectionSizeOrDefault(default) */
    public static int B(Iterable<?> items, int defaultSize) { return CollectionsKt.collectionSizeOrDefault(items, defaultSize); }
}
