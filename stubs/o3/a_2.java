// Stand-in for the shrunk name of kotlin.jvm.functions.Function0: the shrunk method e is what implementers define; invoke
// hands on to it. Raw on purpose: Kotlin callers use it without type arguments (SwitchRunnable.kt `as o3.a_2`).
package o3;

import kotlin.jvm.functions.Function0;

@SuppressWarnings("rawtypes")
public interface a_2 extends Function0 {
    Object e();

    @Override
    default Object invoke() { return e(); }
}
