// Compile-only stand-in for androidx.work.Logger (Logger.get().debug), used by the dead copy in
// app/network/ConnectivityReceiver.kt.
package app.log;

public class Logger {
    public static final Logger Companion = new Logger();

    public Logger getInstance() {
        return this;
    }

    public void debug(String tag, String message) {
    }
}
