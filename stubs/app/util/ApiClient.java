// Compile-only stand-in for Glide MemorySizeCalculator.DisplayMetricsScreenDimensions as the dead MemorySizeCalculator copy names it.
package app.util;

public class ApiClient {
    public ApiClient(int kind, android.util.DisplayMetrics displayMetrics) {}
}
