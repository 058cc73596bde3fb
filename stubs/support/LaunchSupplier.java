// Adapter for androidx.media3.session.CacheBitmapLoader(BitmapLoader) under a renamed name (the library class is final).
package support;

import androidx.media3.common.util.BitmapLoader;
import androidx.media3.session.CacheBitmapLoader;

import launch.LaunchTarget;

public final class LaunchSupplier {
    public final BitmapLoader loader;

    public LaunchSupplier(LaunchTarget target) {
        this.loader = new CacheBitmapLoader(target.loader);
    }
}
