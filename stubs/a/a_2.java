// Stand-in for the shrunk name of kotlin.ResultKt (createFailure), building the app's b3.g_2.
package a;

public final class a_2 {
    private a_2() {}

    public static Object e(Throwable exception) { return new b3.g_2(exception); }
}
