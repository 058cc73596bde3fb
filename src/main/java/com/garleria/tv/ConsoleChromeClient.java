/*
 * Routes the WebView's JavaScript console into logcat under one tag and mirrors page load progress
 * onto the activity's progress bar. Console errors are also stored in the activity's lastWebError,
 * except Permissions-Policy notices, which are downgraded to warnings. Both callbacks read fields
 * of the MainActivity passed in at construction.
 */
package com.garleria.tv;

import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ConsoleChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public ConsoleChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage message) {
        if (message != null) {
            final MainActivity activity = this.activity;
            // Each entry is formatted as text (source:line), e.g. x is undefined (app.js:12).
            final StringBuilder append = new StringBuilder().append(message.message()).append(" (").append(message.sourceId()).append(':');
            final int lineNumber = message.lineNumber();

            final String string = append.append(lineNumber).append(')').toString();
            boolean isCfPermissionPolicy = false;
            final String message2;
            // Matches, case-insensitively, any message that mentions Permissions-Policy together
            // with either browsing-topics or Unrecognized feature.
            if (StringsKt.contains((message2 = message.message()), "Permissions-Policy", true) && (StringsKt.contains(message2, "browsing-topics", true) || StringsKt.contains(message2, "Unrecognized feature", true))) {
                isCfPermissionPolicy = true;
            }

            final ConsoleMessage.MessageLevel level = message.messageLevel();
            if (level == null) {
                Log.d("PRIVANIA_WEB", string);
            } else {
                // Only ERROR updates lastWebError; WARNING maps to a warning, and every other
                // level, like a null level, goes to debug.
                switch (level) {

                    case ERROR:
                        if (isCfPermissionPolicy) {
                            Log.w("PRIVANIA_WEB", "Aviso de Permissions-Policy ignorado: " + string);
                            break;
                        }
                        activity.lastWebError = string;
                        Log.e("PRIVANIA_WEB", string);
                        break;

                    case WARNING:
                        Log.w("PRIVANIA_WEB", string);
                        break;

                    default:
                        Log.d("PRIVANIA_WEB", string);
                        break;
                }
            }
        }

        // Hands the message to the base implementation after logging, whether or not it was null.
        return super.onConsoleMessage(message);

    }

    @Override
    public void onProgressChanged(final WebView view, final int progress) {
        final ProgressBar progressBar = this.activity.progress;
        // A null progress bar raises Kotlin's uninitialized-property exception; the throw null
        // after it is never reached.
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        progressBar.setProgress(progress);
        final ProgressBar progressBar2 = this.activity.progress;
        if (progressBar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        // The bar stays visible below 100 and is hidden from 100 on, e.g. 99 shows it and 100
        // hides it.
        progressBar2.setVisibility((progress >= 100) ? View.GONE : View.VISIBLE);
    }
}
