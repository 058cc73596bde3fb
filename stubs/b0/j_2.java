// Compile-only stand-in for the shrunk media3 PlayerId (b = its LogSessionId holder) in the dead mode 3 of
// app/catalog/sync/TaskRunnable.java.
package b0;

public class j_2 {
    public a3.a_2 b;
}
