// Compile-only stand-in for the shrunk androidx.concurrent AbstractResolvableFuture.Waiter (only in a dead CoreUtils copy).
package s;

public class g_2 {
}
