// Compile-only stand-in for a shrunk merged runnable holder whose field j dead copies read (SwitchRunnable.kt op 18).
package N1;

public class h {
    public Object j;
}
