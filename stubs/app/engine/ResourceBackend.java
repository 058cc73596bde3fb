// Compile-only stand-in for Glide Engine (recycler = ResourceRecycler) as the dead SizedResourceCache copy names it.
package app.engine;

public class ResourceBackend {
    public Recycler recycler;

    public static class Recycler {
        public void recycle(SizedValue resource, boolean forceNextFrame) {}
    }
}
