// Stand-in for the shrunk name of kotlin.Result.Failure, which the app creates (a.a_2.e, MediaHelper.wrapError) and checks itself.
package b3;

public final class g_2 extends core.Failure {
    public final Throwable i;

    public g_2(Throwable exception) { this.i = exception; }

    @Override
    public boolean equals(Object other) { return other instanceof g_2 && kotlin.jvm.internal.Intrinsics.areEqual(i, ((g_2) other).i); }

    @Override
    public int hashCode() { return i.hashCode(); }

    @Override
    public String toString() { return "Failure(" + i + ")"; }
}
