// Stand-in for the shrunk name of kotlin.jvm.functions.Function2: the shrunk method l is what implementers define; invoke
// hands on to it (WebPostBridge).
package o3;

import kotlin.jvm.functions.Function2;

@SuppressWarnings("rawtypes")
public interface p_2 extends Function2 {
    Object l(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) { return l(first, second); }
}
