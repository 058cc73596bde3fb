package com.garleria.tv.worker;

import playback.session.SessionTracker;

import app.catalog.sync.CatalogSyncer;
import app.catalog.sync.SyncListener;
import app.catalog.sync.SyncResult;
import app.license.LicenseManager;
import license.LicenseState;

import androidx.work.Data;

import service.ServiceProvider;

import U.e_2;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garleria.tv.database.PlayPlayDatabase;

import java.util.LinkedHashMap;

import org.json.JSONException;

/**
 * WorkManager-воркер фоновой синхронизации каталога.
 *
 * Пока активна сессия воспроизведения, запуск откладывается. Без согласия на
 * обработку данных, без доступа или без настроенного плейлиста синхронизация
 * не выполняется; в последнем случае в выходных данных указывается этап ожидания.
 */
public final class CatalogSyncWorker extends Worker {

    public CatalogSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final Result doWork() {
        try {
            // Checked first, so an active playback session postpones the run before consent or
            // access are read. A JSON parse failure is rethrown unchecked.
            org.json.JSONObject state = new org.json.JSONObject(SessionTracker.describeStatus());
        if (state.optBoolean("active", false)) return Result.retry();
        }
        catch (JSONException e) { throw rethrow(e); }
        // Без согласия на обработку данных синхронизацию не запускаем.
        Context appContext = getApplicationContext();
        android.content.SharedPreferences prefs =
                appContext.getSharedPreferences(
                        "privania_privacy",
                        Context.MODE_PRIVATE);
        // A missing consent_version reads as 0, so the sync is skipped until version 1 or later is
        // stored. The worker still reports success with empty output.
        if (prefs.getInt("consent_version", 0) < 1)
        return Result.success();
        LicenseManager manager = new LicenseManager(appContext);
        // Only the caller that flips checkStarted from false to true runs the initial check. Any
        // other caller gets currentState().
        LicenseState access = !manager.checkStarted.compareAndSet(false, true)
                ? manager.currentState()
                : manager.runInitialCheck();
        if (!access.accessAllowed || !access.playlistConfigured) {
            LinkedHashMap<String, Object> details = new LinkedHashMap<>();
            // Activation is reported before the playlist: if access is denied, the stage is
            // waiting_activation even when a playlist is configured.
            details.put("stage", access.accessAllowed ? "waiting_playlist" : "waiting_activation");
            details.put("access_allowed", access.accessAllowed);
            details.put("playlist_configured", access.playlistConfigured);
            Data output = new Data(details);
            e_2.A(output);
            return Result.success(output);
        }
        CatalogSyncer syncer = new CatalogSyncer(
        appContext,
            PlayPlayDatabase.FACTORY.getDatabase(appContext),
            new ServiceProvider(appContext, 0),
            new ServiceProvider(appContext, 1)
        );

        Object raw = getInputData().getKeyValueMap().get("force");
        // A missing or non-Boolean force value counts as true. Only an explicit false gives a
        // non-forced sync.
        boolean force = (!(raw instanceof Boolean) || ((Boolean) raw));

        SyncResult result = syncer.sync(force, new SyncListener(1, this));

        if (result.success) return Result.success();
        // A retryable failure gives retry only while the run attempt count is 0 to 3. From 4 on, and
        // for any non-retryable failure, the work fails.
        return result.retryable && getRunAttemptCount() < 4 ? Result.retry() : Result.failure();
    }

    /** Пробрасывает проверяемое исключение без обёртки. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast erases the type, so a checked exception leaves the caller neither
        // wrapped nor declared.
        throw (T) thrown;
    }
}
