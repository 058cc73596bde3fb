// Stand-in for the shrunk name of kotlin.SynchronizedLazyImpl (internal in the stdlib): hands on to kotlin.LazyKt.lazy.
package b3;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class j_2 implements Lazy<Object> {
    private final Lazy<Object> lazy;

    public j_2(Function0<?> initializer) { this.lazy = LazyKt.lazy(initializer::invoke); }

    @Override
    public Object getValue() { return lazy.getValue(); }

    @Override
    public boolean isInitialized() { return lazy.isInitialized(); }
}
