// Stand-in for the shrunk name of kotlin.collections.ArraysKt: static forwarders.
package c3;

import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class i_2 {
    private i_2() {}

    /** asSequence() */
    public static <T> Sequence<T> L(T[] array) { return ArraysKt.asSequence(array); }

    /** copyOfRange(from, to) */
    public static byte[] S(byte[] array, int fromIndex, int toIndex) { return ArraysKt.copyOfRange(array, fromIndex, toIndex); }

    /** indexOf(element) */
    public static <T> int X(T[] array, T element) { return ArraysKt.indexOf(array, element); }

    /** joinToString(separator, transform) of a byte array */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String Y(byte[] array, CharSequence separator, Function1 transform) {
        return ArraysKt.joinToString(array, separator, "", "", -1, "...", transform);
    }

    /** joinToString$default(separator, transform): the mask only marks the defaults left out. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String Z(Object[] array, CharSequence separator, Function1 transform, int defaultMask) {
        return ArraysKt.joinToString(array, separator, "", "", -1, "...", transform);
    }

    /** toSet() */
    public static <T> Set<T> b0(T[] array) { return ArraysKt.toSet(array); }
}
