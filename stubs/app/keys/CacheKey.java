// Compile-only stand-in for Glide Key as dead copies name it (app.imaging).
package app.keys;

public interface CacheKey {
}
