// Adapter for androidx.core.view.WindowInsetsControllerCompat.Impl26 under a renamed name (see support.InsetsController).
package insets;

import android.view.Window;

import support.InsetsController;
import views.DecorViewHandle;

public final class InsetsControllerApi26 extends InsetsController {
    public InsetsControllerApi26(Window window, DecorViewHandle decor, int unused) {
        super(window, decor, unused);
    }
}
