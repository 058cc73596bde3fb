// Stand-in for the shrunk name of kotlin.ranges.IntProgression (its constructor is internal): first/last/step from the real one.
package s3;

import java.util.Iterator;
import kotlin.ranges.IntProgression;

public class c_2 implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public c_2(int start, int endInclusive, int step) { this(IntProgression.Companion.fromClosedRange(start, endInclusive, step)); }

    c_2(IntProgression progression) {
        this.first = progression.getFirst();
        this.last = progression.getLast();
        this.step = progression.getStep();
    }

    @Override
    public Iterator<Integer> iterator() { return new b_2(first, last, step); }
}
