// Stand-in for the shrunk name of kotlin.ranges.IntRange (final), built from a real one.
package s3;

import kotlin.ranges.IntRange;

public final class a_2 extends c_2 {
    public a_2(IntRange range) { super(range); }
}
