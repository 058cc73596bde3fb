// Compile-only stand-in for kotlin.coroutines.Continuation as the dead work/constraints copies name it.
package coroutines;

public interface Continuation {
}
