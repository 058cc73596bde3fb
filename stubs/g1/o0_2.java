// Compile-only stand-in for the shrunk media3-session SessionResult in the dead mode 4 of
// app/catalog/sync/TaskRunnable.java.
package g1;

public class o0_2 {
    public o0_2(int resultCode) {
    }
}
