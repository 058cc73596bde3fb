package com.garleria.tv;

import android.util.Log;
import android.webkit.ValueCallback;

/**
 * Logs a JavaScript result under PRIVANIA_FOCUS: mode 0 as a D-Pad rescue, any other mode as focus
 * restored. A null result is logged as "null".
 */
public final class FocusLogCallback implements ValueCallback {

    public final int mode;
    public final String label;

    public FocusLogCallback(String label, int mode) {
        this.mode = mode;
        this.label = label;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String label = this.label;
        int mode = this.mode;
        String result = (String) value;
        switch (mode) {
            case 0: {
                Log.d("PRIVANIA_FOCUS", "D-Pad rescue " + label + ": " + result);
                break;
            }
            default: {
                Log.d("PRIVANIA_FOCUS", "Foco restaurado (" + label + "): " + result);
                break;
            }
        }
    }
}
