// Stand-in for kotlin.Unit under a renamed name: the same singleton as b3.l_2.
package b3;

public final class Unit {
    public static final l_2 INSTANCE = l_2.a;

    private Unit() {}
}
