// Stand-in for kotlin.jvm.functions.Function0 under a renamed name: implementers define create; invoke hands on to it.
package functions;

import kotlin.jvm.functions.Function0;

@SuppressWarnings("rawtypes")
public interface DeviceInfo extends Function0 {
    Object create();

    @Override
    default Object invoke() { return create(); }
}
