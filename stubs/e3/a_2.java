// Stand-in for the shrunk comparator lambda of kotlin.comparisons.ComparisonsKt.compareBy(vararg selectors): compares by
// the first selector whose values differ (compareValues, nulls first).
package e3;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

public final class a_2 implements Comparator<Object> {
    private final Comparator<Object> comparator;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public a_2(int kind, Function1[] selectors) {
        this.comparator = ComparisonsKt.compareBy((Function1<Object, Comparable<?>>[]) selectors);
    }

    @Override
    public int compare(Object first, Object second) {
        return comparator.compare(first, second);
    }
}
