package app.catalog.sync;

import android.content.Context;

import com.garleria.tv.database.PlayPlayDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Test code only: the state a granted licence check leaves, and the database the app opens. */
public final class SyncTestSupport {
    private SyncTestSupport() {
    }

    /** The licence prefs and playlist credentials that a granted check writes, pointing at the given provider. */
    public static void grantLicence(Context context, String baseUrl, String username, String password) {
        context.getSharedPreferences("privania_license_v14", Context.MODE_PRIVATE).edit()
                .putBoolean("ok", true)
                .putString("status", "active")
                .putBoolean("access_allowed", true)
                .putBoolean("activation_required", false)
                .putBoolean("playlist_configured", true)
                .putLong("checked_at", System.currentTimeMillis())
                .putString("playlist_base_url", baseUrl)
                .putString("playlist_username", username)
                .putString("playlist_password", password)
                .commit();
    }

    /** The playlist profile the page chose (PlaylistProfileScope's pref). */
    public static void activeProfile(Context context, String profileId) {
        context.getSharedPreferences("privania_playlist_profile_scope_v1", Context.MODE_PRIVATE).edit()
                .putString("active_profile_id", profileId)
                .commit();
    }

    /** A fresh database of this test's app: the singleton of an earlier test is dropped first. */
    public static PlayPlayDatabase freshDatabase(Context context) {
        closeDatabase();
        return PlayPlayDatabase.FACTORY.getDatabase(context);
    }

    public static void closeDatabase() {
        PlayPlayDatabase database = PlayPlayDatabase.instance;
        PlayPlayDatabase.instance = null;
        if (database != null) {
            database.close();
        }
    }

    /** Runs the call on a worker thread, as the app does (Room refuses the main thread). */
    public static <T> T offMainThread(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get(60, TimeUnit.SECONDS);
        } finally {
            executor.shutdownNow();
        }
    }

    /** Stored items of the kind (read on a worker thread). */
    public static int items(PlayPlayDatabase database, String kind) throws Exception {
        return offMainThread(() -> database.catalogDao().countItems(kind));
    }

    /** Stored categories of the kind (read on a worker thread). */
    public static int categories(PlayPlayDatabase database, String kind) throws Exception {
        return offMainThread(() -> database.catalogDao().countCategories(kind));
    }

    /** The provider's player_api.php actions in the order they were asked. */
    public static java.util.List<String> actions(StandInServer server) {
        java.util.List<String> actions = new java.util.ArrayList<>();
        for (StandInServer.Request request : server.requests("/player_api.php")) {
            actions.add(request.param("action"));
        }
        return actions;
    }
}
