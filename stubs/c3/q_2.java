// Stand-in for the shrunk name of kotlin.collections.CollectionsKt (MutableCollections part): static forwarder.
package c3;

import java.util.Collection;
import kotlin.collections.CollectionsKt;

public final class q_2 {
    private q_2() {}

    /** addAll(elements) */
    public static <T> boolean C(Collection<? super T> destination, Iterable<? extends T> elements) {
        return CollectionsKt.addAll(destination, elements);
    }
}
