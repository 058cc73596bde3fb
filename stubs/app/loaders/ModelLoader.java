// Compile-only stand-in for Glide ModelLoader as the dead ContextLoaderFactory copy names it.
package app.loaders;

public interface ModelLoader {
}
