// Compile-only stand-in for the shrunk media3-session SequencedFutureManager (a = createSequencedFuture, whose p is the
// sequence number) in the dead mode 4 of app/catalog/sync/TaskRunnable.java.
package g1;

public class j0_2 {
    public Future a(Object resultWhenClosed) {
        return null;
    }

    public static class Future {
        public int p;
    }
}
