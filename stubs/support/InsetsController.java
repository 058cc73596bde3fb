// Adapter for androidx.core.view.WindowInsetsControllerCompat under a renamed name (the shrunk code builds its per-API
// implementation itself; WindowCompat.getInsetsController picks the same one).
package support;

import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import views.DecorViewHandle;

public class InsetsController {
    public final WindowInsetsControllerCompat controller;

    public InsetsController(Window window, DecorViewHandle decor, int unused) {
        this.controller = WindowCompat.getInsetsController(window, decor.view);
    }

    /** hide(WindowInsetsCompat.Type.systemBars()) */
    public void hideSystemBars() {
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /** setSystemBarsBehavior(BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE) */
    public void useTransientBars() {
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
