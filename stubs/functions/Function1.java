// Stand-in for kotlin.jvm.functions.Function1 under a renamed name: implementers define execute. It is the same
// interface as o3.l_2, so c (and through it invoke) hands on to execute.
package functions;

public interface Function1 extends o3.l_2 {
    Object execute(Object value);

    @Override
    default Object c(Object value) { return execute(value); }
}
