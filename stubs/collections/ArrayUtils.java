// Stand-in for kotlin.collections.ArraysKt under a renamed name: static forwarder.
package collections;

import java.util.List;
import kotlin.collections.ArraysKt;

public final class ArrayUtils {
    private ArrayUtils() {}

    public static <T> List<T> asList(T[] array) { return ArraysKt.asList(array); }
}
