// Compile-only stand-in for Glide's GlideSuppliers.GlideSupplier (DeviceInfoProvider's dead get()).
package app.core;

public interface ExecutorCallback {
    Object get();
}
