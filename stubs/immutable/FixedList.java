// Adapter for Guava's ImmutableList under a renamed name: a read-only list over a copy (copyOf, of).
package immutable;

import com.google.common.collect.ImmutableList;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;

public class FixedList extends AbstractList<Object> {
    private final List<Object> items;

    protected FixedList(List<Object> items) {
        this.items = items;
    }

    public static FixedList copyOf(Collection<?> items) {
        return new FixedList(ImmutableList.copyOf(items));
    }

    public static FixedList of(Object item) {
        return new FixedList(ImmutableList.of(item));
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
