// Adapter for androidx.core.view.WindowCompat under a renamed name: prepareWindow lets the content draw behind the bars.
package windows;

import android.view.Window;

import androidx.core.view.WindowCompat;

public final class WindowHelper {
    private WindowHelper() {}

    public static void prepareWindow(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }
}
