// Stand-in for the shrunk name of kotlin.jvm.internal.Reflection: getOrCreateKotlinClass as a static forwarder.
package p3;

import kotlin.reflect.KClass;

public final class o_2 {
    private o_2() {}

    public static KClass<?> a(Class<?> javaClass) { return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(javaClass); }
}
