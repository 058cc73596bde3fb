// Stand-in for kotlin.Result.exceptionOrNull under a renamed name (same failures as b3.h).
package result;

public final class ResultUtils {
    private ResultUtils() {}

    public static Throwable exceptionOrNull(Object result) { return b3.h.a(result); }
}
