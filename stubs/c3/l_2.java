// Stand-in for the shrunk name of kotlin.collections.CollectionsKt (CollectionsKt__CollectionsKt part): static forwarders.
package c3;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {}

    /** throwIndexOverflow() */
    public static void A() { CollectionsKt.throwIndexOverflow(); }

    /** listOf(vararg elements) */
    @SafeVarargs
    public static <T> List<T> x(T... elements) { return CollectionsKt.listOf(elements); }
}
