// Stand-in for the shrunk name of kotlin.jvm.internal.Ref.LongRef (final), as the app uses it: a mutable holder, field i.
package p3;

public final class m_2 {
    public long i;
}
