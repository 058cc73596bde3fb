// Compile-only stand-in for the shrunk appcompat ResourceManagerInternal (f = getDrawable, h = getPorterDuffColorFilter)
// in PlaylistClient's dead AppCompatDrawableManager hooks.
package m;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public class L0_2 {
    public Drawable f(Context context, int resId) {
        return null;
    }

    public static PorterDuffColorFilter h(int color, PorterDuff.Mode mode) {
        return null;
    }
}
