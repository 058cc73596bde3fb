// Stand-in for kotlin.ranges.RangesKt under a renamed name: static forwarder.
package math;

import kotlin.ranges.RangesKt;

public final class MathUtils {
    private MathUtils() {}

    public static int coerceIn(int value, int minimum, int maximum) { return RangesKt.coerceIn(value, minimum, maximum); }
}
