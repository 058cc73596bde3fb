// Compile-only stand-in for a shrunk merged library class whose field i dead copies read (SwitchRunnable.kt op 19).
package a3;

public class a_2 {
    public Object i;
}
