// Compile-only stand-in for shrunk merged statics (e = Preconditions.checkNotNull, p = Longs.hashCode); dead code only.
package O3;

public final class d {
    private d() {}

    public static void e(Object reference, String message) {}

    public static int p(long value) { return 0; }
}
