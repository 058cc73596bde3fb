// Stand-in for the shrunk name of kotlin.jvm.internal.Ref.IntRef (final), as the app uses it: a mutable holder, field i.
package p3;

public final class l_2 {
    public int i;
}
