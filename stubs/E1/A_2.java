// Compile-only stand-in for androidx.work Logger.tagWithPrefix under a shrunk name; dead code only (app.compat.SystemJobInfoConverter).
package E1;

public final class A_2 {
    private A_2() {}

    public static String g(String tag) { return tag; }
}
