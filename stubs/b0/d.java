// Compile-only stand-in for the shrunk media3 DefaultAnalyticsCollector (n = its listener set, a = add), as the dead
// mode 3 of app/catalog/sync/TaskRunnable.java reaches it through ExoPlayerImpl's field A.
package b0;

public class d {
    public Listeners n;

    public static class Listeners {
        public void a(Object listener) {
        }
    }
}
