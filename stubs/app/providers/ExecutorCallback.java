// Compile-only stand-in for Glide GlideSuppliers.GlideSupplier as the dead ContextLoaderFactory copy names it.
package app.providers;

public interface ExecutorCallback {
    Object get();
}
