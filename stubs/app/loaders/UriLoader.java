// Compile-only stand-in for Glide's resource/URI model loaders as the dead ContextLoaderFactory copy names them.
package app.loaders;

public class UriLoader implements ModelLoader {
    public UriLoader(android.content.Context context, Object source) {}
}
