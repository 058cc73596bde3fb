// Compile-only stand-in for the shrunk media3-ui PlayerControlView, read by the dead click handlers of ButtonClickListener (types 2-5).
package app.player.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class r_2 extends FrameLayout {
    public boolean y0;
    public T.Z_2 x0;
    public Settings t;
    public PopupWindow y;
    public View N;
    public Object u;
    public Object w;

    public r_2(Context context) {
        super(context);
    }

    public void o(boolean value) {
    }

    public void e(Object adapter, View anchor) {
    }

    /** The settings adapter's texts. */
    public static class Settings {
        public String[] d;
    }
}
