// Adapter for Guava's RegularImmutableList under a renamed name: EMPTY is ImmutableList.of().
package immutable;

import com.google.common.collect.ImmutableList;

public final class ArrayFixedList extends FixedList {
    public static final ArrayFixedList EMPTY = new ArrayFixedList();

    private ArrayFixedList() {
        super(ImmutableList.of());
    }
}
