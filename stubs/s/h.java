// Compile-only stand-in for the shrunk androidx.concurrent AbstractResolvableFuture (only in a dead CoreUtils copy).
package s;

public class h {
}
