// Compile-only stand-in for Glide MultiModelLoaderFactory (getLoader = build) as the dead ContextLoaderFactory copy names it.
package app.loaders;

public class ModelRegistry {
    public ModelLoader getLoader(Class modelClass, Class dataClass) { return null; }
}
