// Stand-in for the shrunk name of kotlin.ranges.IntProgressionIterator; the app steps it through its fields
// (i step, j last element, k has next, l next value).
package s3;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class b_2 implements Iterator<Integer> {
    public final int i;
    public final int j;
    public boolean k;
    public int l;

    public b_2(int first, int last, int step) {
        this.i = step;
        this.j = last;
        this.k = step > 0 ? first <= last : first >= last;
        this.l = k ? first : last;
    }

    @Override
    public boolean hasNext() { return k; }

    @Override
    public Integer next() {
        int value = l;
        if (value == j) {
            if (!k) throw new NoSuchElementException();
            k = false;
        } else {
            l += i;
        }
        return value;
    }
}
