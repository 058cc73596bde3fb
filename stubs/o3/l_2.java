// Stand-in for the shrunk name of kotlin.jvm.functions.Function1: the shrunk method c is what implementers define; invoke
// hands on to it. Raw on purpose: Kotlin callers use it without type arguments (SwitchRunnable.kt `as o3.l_2?`).
package o3;

import kotlin.jvm.functions.Function1;

@SuppressWarnings("rawtypes")
public interface l_2 extends Function1 {
    Object c(Object value);

    @Override
    default Object invoke(Object value) { return c(value); }
}
