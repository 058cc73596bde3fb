// Stand-in for the shrunk name of kotlin.Result (exceptionOrNull of a boxed result value).
package b3;

public final class h {
    private h() {}

    public static Throwable a(Object result) { return result instanceof g_2 ? ((g_2) result).i : null; }
}
