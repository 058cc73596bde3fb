/*
 * Drives the activity's WebView through page load. It resets and sets the activity's readiness
 * flags, shows progress and the startup overlay, and on finish pushes the native performance
 * profile into the page. Load errors reach showLoadError, renderer loss either recreates the
 * activity or is flagged for later, and navigation is kept to app asset URLs. Resource requests
 * are answered first by the WebViewAssetLoader, then by the poster cache, and otherwise by default
 * WebView loading.
 */
package com.garleria.tv;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.webkit.WebViewAssetLoader;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import privania.posters.PosterCache;

public final class WebAppViewClient extends WebViewClient {
    public final MainActivity activity;

    public WebAppViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        final MainActivity activity = this.activity;
        // Each new page starts neither ready nor loaded; onPageFinished sets only webAppReady back
        // to true.
        activity.webAppReady = false;
        activity.webAppLoaded = false;
        activity.showStartupOverlay();
        final ProgressBar progress = activity.progress;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        final MainActivity activity = this.activity;
        // Once this is set, errors from the older onReceivedError overload no longer show the
        // error screen.
        activity.webAppReady = true;
        final ProgressBar progress = activity.progress;
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        progress.setVisibility(View.GONE);
        // The profile JSON is quoted with JSONObject.quote into a JS string literal and parsed in
        // the page. The profile is always kept in __PRIVANIA_NATIVE_PERFORMANCE__. If the adaptive
        // module exposes profile(), only the privania:native-performance event fires and its
        // choice stands. Otherwise the profile is applied directly: data-performance-tier defaults
        // to normal, and privania-reduced-motion is set when animations_enabled is false. Script
        // errors are swallowed.
        String script = StringsKt.trimIndent("\n            (function(){\n              try {\n                var p = JSON.parse(" + JSONObject.quote(activity.getPerformanceProfile().toJson().toString()) + ");\n                window.__PRIVANIA_NATIVE_PERFORMANCE__ = p;\n                /* Adaptive Performance já mistura o perfil nativo com as regras\n                   do servidor. Não apagamos essa decisão no onPageFinished. */\n                if (window.PrivaNiaAdaptive && typeof window.PrivaNiaAdaptive.profile === 'function') {\n                  window.dispatchEvent(new CustomEvent('privania:native-performance', {detail:p}));\n                  return;\n                }\n                window.__PRIVANIA_PERFORMANCE__ = p;\n                document.documentElement.setAttribute('data-performance-tier', p.tier || 'normal');\n                document.documentElement.classList.toggle('privania-reduced-motion', !p.animations_enabled);\n                window.dispatchEvent(new CustomEvent('privania:performance', {detail:p}));\n              } catch (_) {}\n            })();\n        ");
        if (view != null) {
            view.evaluateJavascript(script, null);
        }
        if (view != null) {
            // Focus moves to the WebView after load so key input reaches the page.
            view.requestFocus();
        }
    }

    /**
     * Older overload: shows the error only before the page is ready and only for app asset URLs,
     * so failed loads of other URLs are ignored.
     */
    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        final MainActivity activity = this.activity;
        if (!activity.webAppReady && MainActivity.isAppAssetUrl(activity, failingUrl)) {
            activity.showLoadError(description);
        }
    }

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        // Only main-frame failures show the error screen, at any time; subresource failures are
        // ignored. A missing description is passed on as null.
        if (request != null && request.isForMainFrame()) {
            final MainActivity activity = this.activity;
            final CharSequence description;
            final String string = (error == null || (description = error.getDescription()) == null) ? null : description.toString();
            activity.showLoadError(string);
        }
    }

    // Recria a activity se o renderer morrer em primeiro plano; senão marca para tratar depois.
    @Override
    public boolean onRenderProcessGone(final WebView view, final RenderProcessGoneDetail detail) {
        // Flagged in every case, before choosing between deferring and recreating.
        this.activity.webViewOrphaned = true;
        Log.e("PLAYPLAY_WEB", "Renderer encerrado. Crash=" + String.valueOf(detail != null ? Boolean.valueOf(detail.didCrash()) : null));
        // Returning true tells the WebView the loss is handled; otherwise the app process is
        // ended.
        if (this.activity.returningFromFullscreen || !this.activity.activityResumed) {
            this.activity.rendererGone = true;
            return true;
        }
        // Pending work on the three handlers is dropped before recreating, so nothing queued by
        // this instance runs afterwards.
        this.activity.mainHandler.removeCallbacksAndMessages(null);
        this.activity.enterKeyHandler.removeCallbacksAndMessages(null);
        this.activity.osdHandler.removeCallbacksAndMessages(null);
        // recreate is skipped while the activity is finishing or destroyed.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            this.activity.recreate();
        }
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        // Returning true stops the WebView from navigating, so only app asset URLs load and other
        // links are dropped.
        return !MainActivity.isAppAssetUrl(this.activity, request.getUrl().toString());
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // Same rule for the deprecated string form.
        return !MainActivity.isAppAssetUrl(this.activity, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        final Uri url = (request == null) ? null : request.getUrl();
        // Bundled assets take priority over the poster cache, which takes priority over the
        // network.
        if (this.activity.webViewAssetLoader != null && url != null) {
            final WebViewAssetLoader assetLoader = this.activity.webViewAssetLoader;
            if (assetLoader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webViewAssetLoader");
                throw null;
            }
            final WebResourceResponse response = assetLoader.shouldInterceptRequest(url);
            if (response != null) {
                return response;
            }
        }
        // A null request URL is checked against the poster cache as an empty string.
        final String typedUrl = (url == null) ? "" : url.toString();
        final PosterCache posterCache = this.activity.posterCache;
        if (posterCache != null) {
            if (posterCache != null) {
                final WebResourceResponse cached = posterCache.interceptRequest(typedUrl);
                if (cached != null) {
                    return cached;
                }
            }
            else {
                Intrinsics.throwUninitializedPropertyAccessException("posterCache");
                throw null;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String s) {
        final String url = (s == null) ? "" : s;
        // The loader is tried only for non-blank URLs that Uri.parse accepts; a parse failure
        // falls through to the poster cache.
        if (this.activity.webViewAssetLoader != null && !StringsKt.isBlank(url)) {
            Uri uri = null;
            try {
                uri = Uri.parse(url);
            }
            catch (final Throwable t) {
                uri = null;
            }

            if (uri != null) {
                final WebViewAssetLoader assetLoader = this.activity.webViewAssetLoader;
                if (assetLoader == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webViewAssetLoader");
                    throw null;
                }
                final WebResourceResponse response = assetLoader.shouldInterceptRequest(uri);
                if (response != null) {
                    return response;
                }
            }
        }
        final PosterCache posterCache = this.activity.posterCache;
        if (posterCache != null) {
            final WebResourceResponse cached = posterCache.interceptRequest(url);
            if (cached != null) {
                return cached;
            }
        }
        // The original, possibly null, string is passed to the base.
        return super.shouldInterceptRequest(view, s);
    }
}
