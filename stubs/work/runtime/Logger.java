// Compile-only stand-in for androidx.work.Logger as the dead work/constraints copies name it.
package work.runtime;

public class Logger {
    public static Logger get() { return new Logger(); }

    public void log(String tag, String message) {}
}
