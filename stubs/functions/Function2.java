// Compile-only stand-in for kotlin.jvm.functions.Function2 as the dead work/constraints copies name it.
package functions;

public interface Function2 {
    Object invoke(Object first, Object second);
}
