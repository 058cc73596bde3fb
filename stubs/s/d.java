// Compile-only stand-in for the shrunk androidx.concurrent AbstractResolvableFuture.Listener (only in a dead CoreUtils copy).
package s;

public class d {
}
