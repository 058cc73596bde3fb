// Compile-only stand-in for Glide ModelLoaderFactory as the dead ContextLoaderFactory copy names it.
package app.loaders;

public interface ModelLoaderFactory {
    ModelLoader build(ModelRegistry registry);
}
