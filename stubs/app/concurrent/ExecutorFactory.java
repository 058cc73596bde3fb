// Compile-only stand-in for a Glide executor factory (only in DeviceInfoProvider's dead getDiskCache).
package app.concurrent;

public class ExecutorFactory {
    public ExecutorFactory(int kind) {}
}
