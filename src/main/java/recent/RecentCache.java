/*
 * Holds one public, thread-safe map as a static field shared across the package.
 */
package recent;

import java.util.concurrent.ConcurrentHashMap;

public abstract class RecentCache {
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();

    static {
        new ConcurrentHashMap<>();
    }
}
