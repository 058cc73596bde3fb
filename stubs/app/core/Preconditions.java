// Compile-only stand-in for Glide's Preconditions (only in DeviceInfoProvider's dead get()).
package app.core;

public final class Preconditions {
    private Preconditions() {}

    public static Object checkNotNull(Object value, String message) { return value; }
}
