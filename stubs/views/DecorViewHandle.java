// Adapter for androidx.core.view.SoftwareKeyboardControllerCompat(View) under a renamed name: it only carries the window's
// decor view to support.InsetsController.
package views;

import android.view.View;

public final class DecorViewHandle {
    public final View view;

    public DecorViewHandle(View view) {
        this.view = view;
    }
}
