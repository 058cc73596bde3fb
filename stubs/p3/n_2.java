// Stand-in for the shrunk name of kotlin.jvm.internal.Ref.ObjectRef (final), as the app uses it: a mutable holder, field i.
package p3;

public final class n_2<T> {
    public T i;
}
