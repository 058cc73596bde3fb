// Compile-only stand-in for the shrunk appcompat AppCompatDrawableManager (b = DEFAULT_MODE) in PlaylistClient's dead hooks.
package m;

import android.graphics.PorterDuff;

public class s_2 {
    public static PorterDuff.Mode b;
}
