// Stand-in for the shrunk name of kotlin.collections.MapsKt: static forwarders taking the app's pair b3.f_2.
package c3;

import b3.f_2;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class w_2 {
    private w_2() {}

    /** mapCapacity(expectedSize) */
    public static int L(int expectedSize) { return MapsKt.mapCapacity(expectedSize); }

    /** mapOf(pair) */
    public static <K, V> Map<K, V> M(f_2 pair) { return MapsKt.mapOf(toPair(pair)); }

    /** mapOf(vararg pairs) */
    public static <K, V> Map<K, V> N(f_2... pairs) { return MapsKt.mapOf(toPairs(pairs)); }

    /** putAll(pairs) into map */
    public static <K, V> void P(f_2[] pairs, Map<K, V> map) { MapsKt.putAll(map, toPairs(pairs)); }

    @SuppressWarnings("unchecked")
    private static <K, V> Pair<K, V> toPair(f_2 pair) { return new Pair<>((K) pair.first, (V) pair.second); }

    @SuppressWarnings("unchecked")
    private static <K, V> Pair<K, V>[] toPairs(f_2[] pairs) {
        Pair<K, V>[] out = new Pair[pairs.length];
        for (int index = 0; index < pairs.length; index++) out[index] = toPair(pairs[index]);
        return out;
    }
}
