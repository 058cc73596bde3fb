// Stand-in for kotlin.collections.ArraysKt under a renamed name: static forwarder.
package arrays;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class ArrayUtils {
    private ArrayUtils() {}

    /** joinToString(separator, transform) of a byte array */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String joinToString(byte[] array, CharSequence separator, Function1 transform) {
        return ArraysKt.joinToString(array, separator, "", "", -1, "...", transform);
    }
}
