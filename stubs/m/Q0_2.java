// Compile-only stand-in for the shrunk appcompat ThemeUtils (state sets; b = getDisabledThemeAttrColor, c =
// getThemeAttrColor, d = getThemeAttrColorStateList) in PlaylistClient's dead AppCompatDrawableManager hooks.
package m;

import android.content.Context;
import android.content.res.ColorStateList;

public class Q0_2 {
    public static int[] b;
    public static int[] c;
    public static int[] d;
    public static int[] e;
    public static int[] f_3;

    public static int b(Context context, int attr) {
        return 0;
    }

    public static int c(Context context, int attr) {
        return 0;
    }

    public static ColorStateList d(Context context, int attr) {
        return null;
    }
}
