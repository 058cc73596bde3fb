/*
 * Logs the string result of a WebView JavaScript evaluation at info level under the PRIVANIA_KEYS
 * tag.
 */
package com.garleria.tv;

import android.util.Log;
import android.webkit.ValueCallback;

public final class ActivationResultCallback implements ValueCallback {
   @Override
   public final void onReceiveValue(Object value) {
      String result = (String)value;
      Log.i("PRIVANIA_KEYS", "OK activation: " + result);
   }
}
