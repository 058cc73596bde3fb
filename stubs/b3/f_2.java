// Stand-in for the shrunk name of kotlin.Pair (final), so the app's own pair; read through core.ValuePair and c3.w_2.
package b3;

public final class f_2 extends core.ValuePair {
    public f_2(Object first, Object second) { super(first, second); }
}
