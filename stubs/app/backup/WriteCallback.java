// Compile-only stand-in for Glide DiskCache.Writer as dead copies name it (CacheFileStore, ServiceFactory).
package app.backup;

public interface WriteCallback {
}
