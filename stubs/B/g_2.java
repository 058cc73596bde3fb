// Stand-in for the shrunk static holder B.g_2: i = the string concatenation Kotlin's `a + b` compiles to.
package B;

public final class g_2 {
    private g_2() {}

    public static String i(String first, String second) {
        return first + second;
    }
}
