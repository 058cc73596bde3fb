/*
 * Runs WebView work on the thread it is posted to; StateCallback posts mode 1 with runOnUiThread.
 * Any mode other than 0 sends the config string into the page as a 'privania:config' CustomEvent.
 * Mode 0 first gives the WebView Android focus, then runs a script that keeps, restores or picks
 * DOM focus and reports the outcome to FocusLogCallback. In mode 0, config is used only as a label
 * in log output.
 */
package com.garleria.tv;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

/* Mode 0 restores focus to the WebView; otherwise dispatches the config event to the page. */
public final class WebViewRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String config;

    public WebViewRunnable(final int mode, final MainActivity activity, final String config) {
        this.mode = mode;
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final void run() {
        final String config = this.config;
        final MainActivity activity = this.activity;
        switch (mode) {
            default: {
                // Nothing is sent once the activity is finishing or destroyed.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                final WebView webView = activity.webView;
                if (webView == null) {
                    p3.h.k("webView");
                    throw null;
                }
                // JSONObject.quote turns config into a double-quoted, escaped string literal, so
                // quotes or backslashes in it cannot end the literal. JSON.parse then rebuilds the
                // object in the page, so config must be valid JSON or the parse throws there.
                final String jsString = JSONObject.quote(config);
                p3.h.d(jsString, "quote(...)");
                webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('privania:config',{detail:JSON.parse(" + jsString + ")}))", null);
                return;
            }
            case 0: {
                // Focus is left alone until the web app has loaded, and also while returning from
                // fullscreen or in live-preview fullscreen.
                if (!activity.webAppLoaded || activity.isFinishing() || activity.isDestroyed() || activity.returningFromFullscreen || activity.inLivePreviewFullscreen) {
                    return;
                }
                final WebView webView2 = activity.webView;
                if (webView2 == null) {
                    p3.h.k("webView");
                    throw null;
                }
                webView2.setFocusable(true);
                WebView webView3 = activity.webView;
                if (webView3 == null) {
                    p3.h.k("webView");
                    throw null;
                }
                webView3.setFocusableInTouchMode(true);
                webView3 = activity.webView;
                if (webView3 == null) {
                    p3.h.k("webView");
                    throw null;
                }
                // If FOCUS_DOWN fails, a plain requestFocus is tried before
                // giving up with a warning.
                if (!webView3.requestFocus(View.FOCUS_DOWN)) {
                    webView3 = activity.webView;
                    if (webView3 == null) {
                        p3.h.k("webView");
                        throw null;
                    }
                    if (!webView3.requestFocus()) {
                        Log.w("PRIVANIA_FOCUS", "WebView não reassumiu foco: " + config);
                        return;
                    }
                }
                webView3 = activity.webView;
                if (webView3 == null) {
                    p3.h.k("webView");
                    throw null;
                }
                // The script reports 'kept', 'restored', 'first-visible', 'no-dom-focus' or
                // 'error:<message>'. That result goes to FocusLogCallback mode 1 together with
                // config.
                webView3.evaluateJavascript("(function(){\n  try {\n    var active = document.activeElement;\n    if (active && active !== document.body && active !== document.documentElement) return 'kept';\n    if (typeof restorePageFocus === 'function' && restorePageFocus()) return 'restored';\n    if (typeof visibleFocusable === 'function') {\n      var items = visibleFocusable();\n      if (items && items.length) { items[0].focus(); return 'first-visible'; }\n    }\n  } catch (e) { return 'error:' + String(e && e.message ? e.message : e); }\n  return 'no-dom-focus';\n})();", new FocusLogCallback(config, 1));
            }
        }
    }
}
