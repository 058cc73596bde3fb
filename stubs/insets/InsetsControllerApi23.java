// Adapter for androidx.core.view.WindowInsetsControllerCompat.Impl23 under a renamed name (see support.InsetsController).
package insets;

import android.view.Window;

import support.InsetsController;
import views.DecorViewHandle;

public final class InsetsControllerApi23 extends InsetsController {
    public InsetsControllerApi23(Window window, DecorViewHandle decor, int unused) {
        super(window, decor, unused);
    }
}
