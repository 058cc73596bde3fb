// Compile-only stand-in for Glide's MediaStore/asset model loaders as the dead ContextLoaderFactory copy names them.
package app.loaders;

public class AssetLoaderFactory implements ModelLoader {
    public AssetLoaderFactory(android.content.Context context, int mode) {}
}
