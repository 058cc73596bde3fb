// Stand-in for kotlin.jvm.functions.Function1 under a renamed name: implementers define invoke. It is the same interface
// as o3.l_2 (CategorySync passes one where TaskRunnable takes the other), so c hands on to invoke.
package o3;

public interface Function1 extends l_2 {
    @Override
    Object invoke(Object value);

    @Override
    default Object c(Object value) { return invoke(value); }
}
