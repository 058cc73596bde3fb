// Stand-in for kotlin.Result.exceptionOrNull under a renamed name (same failures as b3.h).
package core;

public final class Results {
    private Results() {}

    public static Throwable exceptionOf(Object result) { return b3.h.a(result); }
}
