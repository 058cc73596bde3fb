/*
 * Sends a pair of strings back to the page in activity.webView by running a script that calls one
 * of five window callbacks, chosen by type. Each script first checks that its callback exists, so
 * a page without it ignores the call instead of raising a script error. Both strings pass through
 * JSONObject.quote, which escapes them into JavaScript string literals, so quotes or line breaks
 * in the data stay inside the arguments. The script's result is discarded because
 * evaluateJavascript gets no callback.
 */
package com.garleria.tv;

import android.webkit.WebView;

import org.json.JSONObject;

public final class JsResultRunnable implements Runnable {


   /**
    * 0 selects the provider search result, 1 artwork, 2 category sync, 3 series info, and any
    * other value the async playlist profile result.
    */
   public final int type;

   public final String firstArgument;

   public final String secondArgument;

   public final MainActivity activity;


   @Override
   public final void run() {
      switch (this.type) {
         case 0: {
            // For example, a first argument of a"b is written into the script as "a\"b", so the
            // quote cannot end the literal early.
            String script = "window.PrivaNiaProviderSearchResult && window.PrivaNiaProviderSearchResult(" + JSONObject.quote(this.firstArgument) + "," + JSONObject.quote(this.secondArgument) + ");";
            WebView webView = this.activity.webView;
            if (webView != null) {
               webView.evaluateJavascript(script, null);
               return;
            } else {
               // A missing webView ends in an exception rather than silently dropping the result;
               // every case below follows the same rule.
               p3.h.k("webView");
               throw null;
            }
         }
         case 1: {
            String script = "window.PrivaNiaArtworkResult && window.PrivaNiaArtworkResult(" + JSONObject.quote(this.firstArgument) + "," + JSONObject.quote(this.secondArgument) + ");";
            WebView webView = this.activity.webView;
            if (webView != null) {
               webView.evaluateJavascript(script, null);
               return;
            } else {
               p3.h.k("webView");
               throw null;
            }
         }
         case 2: {
            String script = "window.PrivaNiaCategorySyncResult && window.PrivaNiaCategorySyncResult(" + JSONObject.quote(this.firstArgument) + "," + JSONObject.quote(this.secondArgument) + ");";
            WebView webView = this.activity.webView;
            if (webView != null) {
               webView.evaluateJavascript(script, null);
               return;
            } else {
               p3.h.k("webView");
               throw null;
            }
         }
         case 3: {
            String script = "window.PrivaNiaSeriesInfoResult && window.PrivaNiaSeriesInfoResult(" + JSONObject.quote(this.firstArgument) + "," + JSONObject.quote(this.secondArgument) + ");";
            WebView webView = this.activity.webView;
            if (webView != null) {
               webView.evaluateJavascript(script, null);
               return;
            } else {
               p3.h.k("webView");
               throw null;
            }
         }
         // Every type outside 0 to 3 lands here, so an unexpected value still calls the playlist
         // profile callback.
         default: {
            String script = "window.PrivaNiaPlaylistProfileAsyncResult && window.PrivaNiaPlaylistProfileAsyncResult(" + JSONObject.quote(this.firstArgument) + "," + JSONObject.quote(this.secondArgument) + ");";
            WebView webView = this.activity.webView;
            if (webView != null) {
               webView.evaluateJavascript(script, null);
               return;
            } else {
               p3.h.k("webView");
               throw null;
            }
         }
      }
   }

   public JsResultRunnable(String firstArgument, String secondArgument, MainActivity activity, int type) {
      this.type = type;
      this.firstArgument = firstArgument;
      this.secondArgument = secondArgument;
      this.activity = activity;
   }
}
