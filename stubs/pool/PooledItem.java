// Compile-only stand-in for Glide's DiskCacheWriteLocker.WriteLock in PerfSampler's dead WriteLockPool copy.
package pool;

public class PooledItem {
}
