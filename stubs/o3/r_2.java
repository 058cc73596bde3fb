// Stand-in for the shrunk name of kotlin.jvm.functions.Function4: the shrunk method k is what implementers define; invoke
// hands on to it (PlayStreamCallback).
package o3;

import kotlin.jvm.functions.Function4;

@SuppressWarnings("rawtypes")
public interface r_2 extends Function4 {
    Object k(Object first, Object second, Object third, Object fourth);

    @Override
    default Object invoke(Object first, Object second, Object third, Object fourth) { return k(first, second, third, fourth); }
}
