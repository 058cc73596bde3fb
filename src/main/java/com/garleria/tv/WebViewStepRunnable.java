package com.garleria.tv;

import android.webkit.WebView;

/* Mode 0 asks the page to trim its memory use; other modes continue a step-wise task. */
public final class WebViewStepRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final int step;

    public WebViewStepRunnable(final MainActivity activity, final int step, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.step = step;
    }

    /**
     * Mode 1 retries the license check with step + 1; any other mode except 0 runs the catalog
     * sync with step + 1.
     */
    @Override
    public final void run() {
        final MainActivity activity = this.activity;
        final int step = this.step;
        switch (mode) {
            default: {
                activity.scheduleCatalogSync(step + 1);
                return;
            }
            case 1: {
                activity.retryLicenseCheck(step + 1);
                return;
            }
            case 0: {
                try {
                    final WebView webView = activity.webView;
                    if (webView != null) {
                        // step goes into the script as an integer literal. The && checks and
                        // try/catch make the call do nothing when the page lacks
                        // PrivaNiaPerformance.trim.
                        webView.evaluateJavascript("try{window.PrivaNiaPerformance&&PrivaNiaPerformance.trim&&PrivaNiaPerformance.trim(" + step + ");}catch(e){}", null);
                        return;
                    }
                    p3.h.k("webView");
                    throw null;
                }
                catch (final Throwable t) {
                    // A missing webView also ends here, as does any failure from
                    // evaluateJavascript.
                    a.a_2.e(t);
                    return;
                }
            }
        }
    }
}
