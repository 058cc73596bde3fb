// Stand-in for the shrunk name of kotlin.jvm.internal.Intrinsics: static forwarders.
package p3;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each method passes its arguments unchanged to Kotlin's Intrinsics.
 */
public final class h {
    private h() {}

    public static boolean a(Object first, Object second) { return Intrinsics.areEqual(first, second); }

    public static void b(Object value) { Intrinsics.checkNotNull(value); }

    public static void d(Object value, String expression) { Intrinsics.checkNotNullExpressionValue(value, expression); }

    public static void e(Object value, String paramName) { Intrinsics.checkNotNullParameter(value, paramName); }

    public static int g(int first, int second) { return Intrinsics.compare(first, second); }

    public static void k(String propertyName) { Intrinsics.throwUninitializedPropertyAccessException(propertyName); }
}
