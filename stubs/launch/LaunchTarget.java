// Adapter for androidx.media3.datasource.DataSourceBitmapLoader(Context) under a renamed name (the library class is final).
package launch;

import android.content.Context;

import androidx.media3.common.util.BitmapLoader;
import androidx.media3.datasource.DataSourceBitmapLoader;

public final class LaunchTarget {
    public final BitmapLoader loader;

    public LaunchTarget(Context context) {
        this.loader = new DataSourceBitmapLoader(context);
    }
}
