// Compile-only stand-in for Glide's DiskLruCacheFactory settings (only in DeviceInfoProvider's dead getDiskCache).
package app.cache;

public class DiskCacheBuilder {
    public Object executor;
    public java.io.File directory;
    public long maxSize;
    public Object writerFactory;
}
