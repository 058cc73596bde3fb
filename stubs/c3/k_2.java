// Stand-in for the shrunk name of kotlin.collections.CollectionsKt: static forwarders (argument order as the shrunk calls).
package c3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class k_2 {
    private k_2() {}

    /** chunked(size) */
    public static <T> ArrayList<List<T>> E(int size, Iterable<T> items) { return new ArrayList<>(CollectionsKt.chunked(items, size)); }

    /** distinct() */
    public static <T> List<T> F(Iterable<T> items) { return CollectionsKt.distinct(items); }

    /** drop(n) */
    public static <T> List<T> G(int n, Iterable<T> items) { return CollectionsKt.drop(items, n); }

    /** first() */
    public static <T> T H(List<T> list) { return CollectionsKt.first(list); }

    /** firstOrNull() */
    public static <T> T J(List<T> list) { return CollectionsKt.firstOrNull(list); }

    /** getOrNull(index) */
    public static <T> T K(int index, List<T> list) { return CollectionsKt.getOrNull(list, index); }

    /** joinToString$default(separator, prefix, postfix, transform): null prefix/postfix stand for the defaults. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String N(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Function1 transform, int defaultMask) {
        // The defaultMask argument is ignored, so the separator is used exactly as passed, even
        // where the mask marks it as defaulted; Kotlin's joinToString$default would use ", "
        // instead.
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix, postfix == null ? "" : postfix,
                -1, "...", transform);
    }

    /** plus(elements) */
    public static <T> ArrayList<T> Q(Collection<? extends T> first, Iterable<? extends T> second) {
        return new ArrayList<>(CollectionsKt.plus(first, second));
    }

    /** sortedWith(comparator) */
    public static <T> List<T> S(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** take(n) */
    public static <T> List<T> T(int n, Iterable<T> items) { return CollectionsKt.take(items, n); }

    /** toCollection(destination) */
    public static <T, C extends Collection<? super T>> C U(Iterable<? extends T> items, C destination) {
        return CollectionsKt.toCollection(items, destination);
    }

    /** toList() */
    public static <T> List<T> W(Iterable<? extends T> items) { return CollectionsKt.toList(items); }
}
