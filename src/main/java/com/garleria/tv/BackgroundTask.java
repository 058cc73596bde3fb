/*
 * Runs one of several background jobs chosen by taskType, and each branch casts target and
 * argument to the types it expects. Type 0 reads a saved playback position for a content id and,
 * from ten seconds on, posts a resume action to the player's main handler. Type 20 clears a native
 * bridge cache for a key, and type 21 fills a poster cache entry. Every other type refreshes the
 * remote branding config and passes the resulting JSON to a callback. Callers must match target
 * and argument to the type, because a mismatch fails at the cast when run() executes.
 */
package com.garleria.tv;


import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Surface;

import androidx.media3.ui.PlayerView;

import app.branding.BrandingConfigLoader;
import app.catalog.sync.SyncListener;
import app.tasks.SwitchRunnable;
import privania.posters.PosterCache;

import com.garleria.tv.bridge.PlayPlayNativeBridge;


import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object argument;

    /**
     * The constructor does no checks; whether target and argument fit the type only shows when the
     * casts in run() execute.
     */
    public BackgroundTask(Object target, int type, Object argument) {
        this.taskType = type;
        this.target = target;
        this.argument = argument;
    }

    public BackgroundTask(g1.A_2 sessionImpl, g1.r_2 callbackObj, Runnable command) {
        this.taskType = 4;
        this.target = sessionImpl;
        this.argument = command;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                String contentId = (String) this.argument;
                p3.m_2 playbackPosition = new p3.m_2();
                Object result;
                try {
                    String jsonStr = playerActivity.getCatalogRepository().loadLocalProgress(playerActivity.getStreamKind(), contentId);
                    JSONObject item = new JSONObject(jsonStr).optJSONObject("item");
                    // A missing "item" object or a missing "_position_ms" key both give 0, so no
                    // resume is offered.
                    playbackPosition.i = item != null ? item.optLong("_position_ms", 0L) : 0L;
                    // Only positions of at least 10000 ms trigger the post: 9999 is ignored, while
                    // 10000 posts SwitchRunnable type 27 carrying the position holder.
                    if (playbackPosition.i >= 10000) {
                        playerActivity.mainHandler.post(new SwitchRunnable(playerActivity, 27, playbackPosition));
                    }
                    result = b3.l_2.a;
                } catch (Throwable th) {
                    result = a.a_2.e(th);
                }
                Throwable failure = b3.h.a(result);
                // A failure is only logged as a warning; the task ends the same way on either path
                // and nothing is retried.
                if (failure != null) {
                    Log.w("PRIVANIA_PLAYBACK", "Falha ao carregar progresso local", failure);
                    return;
                }
                return;
            case 20:
                PlayPlayNativeBridge.clearCache((PlayPlayNativeBridge) this.target, (String) this.argument);
                return;
            case 21:
                PosterCache posterCache = (PosterCache) this.target;
                String imageUrl = (String) this.argument;
                File file = posterCache.fileForUrl(imageUrl);
                // An existing file with non-zero length counts as cached and returns at once; a
                // missing or empty file is downloaded again.
                if (!file.isFile() || file.length() <= 0) {
                    if (posterCache.download(file, imageUrl)) {
                        // The size is added before trimToSize so the trim sees the new file in the
                        // running total; a failed download adds nothing and skips the trim.
                        posterCache.totalBytes.addAndGet(file.length());
                        posterCache.trimToSize();
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any type other than 0, 20 and 21 lands here.
                BrandingConfigLoader brandingConfigLoader = (BrandingConfigLoader) this.target;
                String json = null;
                try {
                    JSONObject fetchResult = (JSONObject) brandingConfigLoader.configSource.request("/api/v4/app-config.php", new SyncListener(9, brandingConfigLoader));
                    JSONObject config = brandingConfigLoader.buildConfig(fetchResult);
                    SharedPreferences.Editor edit = brandingConfigLoader.prefs.edit();
                    // On success the config and a timestamp are stored together and any earlier
                    // last_error is removed, so the stored state reflects the latest fetch.
                    edit.putString("config_json", config.toString()).putLong("last_success_at", System.currentTimeMillis()).remove("last_error").apply();
                    json = config.toString();
                } catch (Exception exception3) {
                    Log.w("PRIVANIA_CONFIG", "Configura\u00e7\u00e3o remota indispon\u00edvel; usando cache", exception3);
                    SharedPreferences.Editor edit2 = brandingConfigLoader.prefs.edit();
                    String cls = exception3.getClass().getSimpleName();
                    String message = exception3.getMessage();
                    if (message == null) {
                        message = "unknown";
                    }
                    // The error text is the exception's simple class name and message, so an
                    // IOException with no message is stored as "IOException: unknown".
                    edit2.putString("last_error", cls + ": " + message).apply();
                    // The fetch is over: the cached config handed on must not say it is still syncing.
                    brandingConfigLoader.syncing.set(false);
                    // The fallback is whatever getConfigJson returns from the loader's cache.
                    json = brandingConfigLoader.getConfigJson();
                } finally {
                    // Clearing the flag in finally covers the success path as well as the failure
                    // path.
                    brandingConfigLoader.syncing.set(false);
                }
                // Both paths reach this point with json set, and the callback receives it after
                // syncing has been cleared.
                p3.h.b(json);
                ((StateCallback) this.argument).invoke(json);
                return;
        }
    }
}
