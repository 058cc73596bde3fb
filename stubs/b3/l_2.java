// Stand-in for the shrunk name of kotlin.Unit (a final Kotlin object, so the app's own singleton).
package b3;

public final class l_2 {
    public static final l_2 a = new l_2();

    private l_2() {}

    @Override
    public String toString() { return "kotlin.Unit"; }
}
