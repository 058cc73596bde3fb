// Stand-in for kotlin.ranges.RangesKt under a renamed name: clamp = coerceIn.
package ranges;

import kotlin.ranges.RangesKt;

public final class RangeUtils {
    private RangeUtils() {}

    public static int clamp(int value, int minimum, int maximum) { return RangesKt.coerceIn(value, minimum, maximum); }
}
