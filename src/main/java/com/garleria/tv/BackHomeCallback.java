/*
 * Handles a WebView result string according to mode. Mode 0 ignores the value and calls e() on a
 * PlayerLaunchAction. Any other mode completes a back-key round trip on MainActivity: it clears
 * the pending flag, then refocuses the web view if the page answered "handled", or sends the
 * back-home-no-exit event otherwise.
 */
package com.garleria.tv;

import android.view.View;
import android.webkit.ValueCallback;

import kotlin.jvm.internal.Intrinsics;

public final class BackHomeCallback implements ValueCallback {
    public final int mode;
    public final Object target;

    public BackHomeCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // In mode 0 the target is a PlayerLaunchAction, and in every other mode it is a
        // MainActivity. A mismatch fails at the cast.
        Object target = this.target;
        int mode = this.mode;
        String result = (String) value;
        switch (mode) {
            case 0: {
                ((PlayerLaunchAction) target).e();
                break;
            }
            default: {
                MainActivity mainActivity = (MainActivity) target;
                // The flag is cleared before the answer is inspected, so it resets whatever the
                // page returned, including null.
                mainActivity.backHandlingPending = false;
                String trimmed;
                String unquoted;
                // A null result leaves unquoted null, which fails the "handled" comparison and
                // takes the back-home-no-exit path.
                if (result != null && (trimmed = v3.f_2.b0(result).toString()) != null) {
                    unquoted = v3.f_2.c0(trimmed, '"');
                } else {
                    unquoted = null;
                }
                if (Intrinsics.areEqual(unquoted, "handled")) {
                    View view = mainActivity.webView;
                    if (view == null) {
                        // An uninitialized webView throws Kotlin's uninitialized-property
                        // exception. The throw null after it is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    view.requestFocus();
                } else {
                    mainActivity.dispatchWebEvent("back-home-no-exit");
                }
                break;
            }
        }
    }
}
