/*
 * Bridges a (requestId, payload) string call to the web view. Every mode checks both strings for
 * null, requires webView to be initialized, and posts a JsResultRunnable carrying both strings and
 * the activity. The modes differ only in the JsResultRunnable mode they pass: 0→4, 1→0, 2→3, 3→1,
 * any other→2. The call returns immediately with Unit. The runnable later runs from the view's
 * message queue on the UI thread, so l may be called from another thread.
 */
package com.garleria.tv;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class WebPostBridge implements o3.p_2 {

    /**
     * Fixed at construction. It chooses which JsResultRunnable mode the posted runnable gets.
     */
    public final int mode;
    public final MainActivity activity;

    public WebPostBridge(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object l(Object requestId, Object payload) {
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        int mode = this.mode;
        String requestIdText = (String) requestId;
        String payloadText = (String) payload;
        switch (mode) {
            case 0: {
                // A null requestId or payload throws before anything is posted.
                Intrinsics.checkNotNullParameter(requestIdText, "requestId");
                Intrinsics.checkNotNullParameter(payloadText, "payload");
                View view = activity.webView;
                // An uninitialized webView throws instead of posting. The throw null is never
                // reached.
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                // Mode 0 maps to JsResultRunnable mode 4.
                view.post(new JsResultRunnable(requestIdText, payloadText, activity, 4));
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(requestIdText, "requestId");
                Intrinsics.checkNotNullParameter(payloadText, "payload");
                View view = activity.webView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                // Mode 1 maps to JsResultRunnable mode 0.
                view.post(new JsResultRunnable(requestIdText, payloadText, activity, 0));
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(requestIdText, "requestId");
                Intrinsics.checkNotNullParameter(payloadText, "payload");
                View view = activity.webView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                // Mode 2 maps to JsResultRunnable mode 3.
                view.post(new JsResultRunnable(requestIdText, payloadText, activity, 3));
                break;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(requestIdText, "requestId");
                Intrinsics.checkNotNullParameter(payloadText, "payload");
                View view = activity.webView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                // Mode 3 maps to JsResultRunnable mode 1.
                view.post(new JsResultRunnable(requestIdText, payloadText, activity, 1));
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(requestIdText, "requestId");
                Intrinsics.checkNotNullParameter(payloadText, "payload");
                View view = activity.webView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                // Any mode outside 0–3 maps to JsResultRunnable mode 2.
                view.post(new JsResultRunnable(requestIdText, payloadText, activity, 2));
                break;
            }
        }
        // Unit is returned in every mode once the post is queued, not after the runnable has run.
        return unit;
    }
}
