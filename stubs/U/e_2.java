// Stand-in for the shrunk static holder U.e_2; these are its kotlin.ranges.RangesKt members (static forwarders).
package U;

import kotlin.ranges.RangesKt;

public final class e_2 {
    private e_2() {}

    /** until(to), as the app's IntRange s3.a_2 */
    public static s3.a_2 D(int from, int to) { return new s3.a_2(RangesKt.until(from, to)); }

    /** coerceIn(float) */
    public static float d(float value, float minimum, float maximum) { return RangesKt.coerceIn(value, minimum, maximum); }

    /** coerceIn(int); boxed, as one caller reads intValue() */
    public static Integer e(int value, int minimum, int maximum) { return RangesKt.coerceIn(value, minimum, maximum); }

    /** Compile-only: media3-session MediaUtils.setMediaItemsWithStartIndexAndPosition (dead default mode of TaskRunnable). */
    public static void w(Object playerWrapper, Object mediaItemsWithStartPosition) {
    }

    /** WorkManager's Data.toByteArrayInternalV1: the serialised output, which throws past Data.MAX_DATA_BYTES. */
    public static byte[] A(androidx.work.Data data) { return androidx.work.Data.toByteArrayInternalV1(data); }

    /** coerceIn(long) */
    public static long f(long value, long minimum, long maximum) { return RangesKt.coerceIn(value, minimum, maximum); }
}
