// Stand-in for the shrunk static holder com.bumptech.glide.d (not Glide): its kotlin-stdlib members, as static forwarders.
package com.bumptech.glide;

import builders.GrowableList;
import java.io.Closeable;
import java.util.Collections;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;

public final class d {
    private d() {}

    /** CollectionsKt.build(builder): the read-only list */
    public static <T> List<T> a(GrowableList<T> builder) { return Collections.unmodifiableList(builder); }

    /** CloseableKt.closeFinally(cause) */
    public static void c(Closeable closeable, Throwable cause) { CloseableKt.closeFinally(closeable, cause); }

    /** ComparisonsKt.compareValues */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int d(Comparable first, Comparable second) { return ComparisonsKt.compareValues(first, second); }

    /** CollectionsKt.createListBuilder() */
    public static <T> GrowableList<T> f() { return new GrowableList<>(); }

    /** CollectionsKt.listOf(element) */
    public static <T> List<T> n(T element) { return CollectionsKt.listOf(element); }
}
