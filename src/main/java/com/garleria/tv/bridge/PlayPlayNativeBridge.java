package com.garleria.tv.bridge;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.catalog.CatalogCacheMigrator;
import app.catalog.PlaylistProfileScope;
import app.core.AppCore;
import app.core.TitleNormalizer;
import app.epg.PlaylistClient;
import app.media.MediaHelper;
import app.recommendation.RecommendationCache;
import app.resource.ResourceMonitor;
import app.settings.LocalSettingsProfiles;
import recent.RecentItems;

import com.garleria.tv.BackgroundTask;
import com.garleria.tv.BridgeActionRunnable;
import com.garleria.tv.MainActivity;
import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.PlayPlayDatabase;
import com.garleria.tv.database.PlaybackStateEntity;
import com.garleria.tv.database.UserLibraryEntity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web app's catalog and library bridge (JavaScript name "PlayPlayNative"): home, pages, categories, recents,
 * favourites, continue watching, recommendations, stream URLs, backup, settings and diagnostics. Every method
 * answers JSON text at once; the page calls them off the UI thread, so they may touch the database.
 */
public final class PlayPlayNativeBridge {
    public final MainActivity activity;
    public final Context context;
    private RecommendationCache recommendations;

    public PlayPlayNativeBridge(MainActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    private AppCore core() {
        AppCore core = activity.privaNiaCore;
        if (core == null) {
            throw new IllegalStateException("core_unavailable");
        }
        return core;
    }

    private PlayPlayDatabase database() {
        PlayPlayDatabase database = activity.database;
        if (database == null) {
            throw new IllegalStateException("database_unavailable");
        }
        return database;
    }

    private synchronized RecommendationCache recommendations() {
        if (recommendations == null) {
            recommendations = new RecommendationCache(context, database());
        }
        return recommendations;
    }

    private LocalSettingsProfiles settings() {
        return core().settingsProfiles;
    }

    /** Library and progress rows are kept per playlist profile ("p<id>::movie" or "movie"). */
    private String libraryType(String kind) {
        return PlaylistProfileScope.scopedTypeFor(context, libraryKind(kind));
    }

    /** Catalog kinds (live, movies, series) and player kinds (movie, episode) to library kinds (live, movie, series). */
    static String libraryKind(String kind) {
        String k = kind == null ? "" : kind.trim().toLowerCase(java.util.Locale.ROOT);
        switch (k) {
            case "movies":
            case "movie":
            case "vod":
                return "movie";
            case "episode":
            case "series":
                return "series";
            case "channels":
            case "live":
                return "live";
            default:
                return k;
        }
    }

    private interface JsonCall {
        String call() throws Exception;
    }

    /** Runs CALL; a failure becomes {ok:false, error}. */
    private static String answer(String what, JsonCall call) {
        try {
            return call.call();
        } catch (Throwable e) {
            Log.w("PLAYPLAY_NATIVE", what + " falhou", e);
            return MainActivity.errorJson(e);
        }
    }

    // ---- catalog ----

    /** Home: first page of each section plus recent movies and series. */
    @JavascriptInterface
    public String getHome(int limit) {
        return answer("home", () -> core().catalog().getHome(limit));
    }

    /** A page of KIND (live, movies, series) in CATEGORY_ID ("" = all, "__recent__" = newest). */
    @JavascriptInterface
    public String getPage(String kind, String categoryId, int limit, int offset) {
        return answer("page", () -> core().catalog().getPage(kind, categoryId, limit, offset));
    }

    @JavascriptInterface
    public String getCategories(String kind) {
        return answer("categories", () -> core().primaryCatalog.getCategories(kind));
    }

    /** Newest items of KIND (the provider's "recently added" category, else by date). */
    @JavascriptInterface
    public String getRecent(String kind, int limit) {
        return answer("recent", () -> RecentItems.recentJson(database().catalogDao(), kind, limit,
                CatalogCacheMigrator.cacheKey(context, kind)));
    }

    /** Stream URLs for KIND (live, movie, series episode) and id: {ok, url, fallback_url}. */
    @JavascriptInterface
    public String getStreamUrl(String kind, String streamId, String extension) {
        return answer("stream", () -> {
            PlaylistClient client = activity.playlistClient();
            client.checkSession();
            String[] credentials = activity.playlistCredentials();
            String type = libraryKind(kind);
            if (type.equals("live")) {
                app.epg.ResolvedStream stream = client.buildStreamUrl(new app.epg.Channel(streamId, "", "", "", ""));
                return new JSONObject().put("ok", true).put("url", stream.hlsUrl).put("fallback_url", stream.tsUrl).toString();
            }
            String ext = extension == null || extension.trim().isEmpty() ? "mp4" : extension.trim();
            String path = type.equals("series") ? "/series/" : "/movie/";
            String url = credentials[0] + path + encode(credentials[1]) + "/" + encode(credentials[2]) + "/"
                    + encode(streamId) + "." + ext;
            return new JSONObject().put("ok", true).put("url", url).put("fallback_url", "").toString();
        });
    }

    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8.name()).replace("+", "%20");
    }

    /** Seasons and episodes of a series from the provider (get_series_info), with its local catalog entry. */
    public String seriesInfo(String seriesId) throws Exception {
        PlaylistClient client = activity.playlistClient();
        client.checkSession();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("series_id", seriesId);
        JSONObject body = MediaHelper.parseJsonObject(client.executeRequest(client.buildApiUrl("get_series_info", params)));
        if (body == null) {
            return new JSONObject().put("ok", false).put("series_id", seriesId).put("error", "invalid_response").toString();
        }
        LinkedHashMap<String, JSONArray> seasons = new LinkedHashMap<>();
        MediaHelper.collectEpisodes(seasons, MediaHelper.toEpisodesObject(body.opt("episodes")), "1", 0);
        JSONObject bySeason = new JSONObject();
        int count = 0;
        for (Map.Entry<String, JSONArray> season : seasons.entrySet()) {
            bySeason.put(season.getKey(), season.getValue());
            count += season.getValue().length();
        }
        JSONObject info = body.optJSONObject("info");
        CatalogEntity local = database().catalogDao().findItem(CatalogCacheMigrator.cacheKey(context, "series"), seriesId);
        if (info == null && local != null) {
            info = new JSONObject(local.getPayloadJson());
        }
        return new JSONObject().put("ok", true).put("series_id", seriesId)
                .put("info", info == null ? new JSONObject() : info)
                .put("seasons", bySeason).put("episode_count", count).toString();
    }

    // ---- favourites ----

    /** {ok, kind, items: [item payload + _favorite_at]}, newest first. */
    @JavascriptInterface
    public String getFavorites(String kind, int limit, int offset) {
        return answer("favorites", () -> {
            List<UserLibraryEntity> rows = database().libraryDao().favoritesPage(libraryType(kind),
                    Math.max(1, Math.min(limit, 500)), Math.max(0, offset));
            JSONArray items = new JSONArray();
            for (UserLibraryEntity row : rows) {
                JSONObject item = parseObject(row.getPayloadJson());
                item.put("_favorite_at", row.getUpdatedAt());
                items.put(item);
            }
            return new JSONObject().put("ok", true).put("kind", libraryKind(kind)).put("items", items).toString();
        });
    }

    @JavascriptInterface
    public boolean isFavorite(String kind, String id) {
        try {
            return database().libraryDao().exists(libraryType(kind), id);
        } catch (RuntimeException e) {
            Log.w("PLAYPLAY_NATIVE", "favorito", e);
            return false;
        }
    }

    /** {ok, favorite} after the toggle. */
    @JavascriptInterface
    public String toggleFavorite(String kind, String id, String itemJson) {
        return answer("favorite", () -> {
            boolean now = toggleFavorite(database(), libraryType(kind), id, parseObject(itemJson));
            return new JSONObject().put("ok", true).put("kind", libraryKind(kind)).put("id", id).put("favorite", now).toString();
        });
    }

    /** Toggles the library row TYPE/ID; returns true when it is a favourite afterwards. */
    public static boolean toggleFavorite(PlayPlayDatabase database, String type, String id, JSONObject item) {
        boolean favorite = !database.libraryDao().exists(type, id);
        return setFavorite(database, type, id, item, favorite);
    }

    public static boolean setFavorite(PlayPlayDatabase database, String type, String id, JSONObject item, boolean favorite) {
        if (id == null || id.trim().isEmpty()) {
            throw new IllegalArgumentException("invalid_id");
        }
        if (!favorite) {
            database.libraryDao().delete(type, id);
            return false;
        }
        String title = item.optString("title", item.optString("name", ""));
        String image = item.optString("stream_icon", item.optString("cover", item.optString("poster", "")));
        database.libraryDao().upsert(new UserLibraryEntity(type, id, title, image.isEmpty() ? null : image,
                item.toString(), true, System.currentTimeMillis(), "pending"));
        return true;
    }

    // ---- progress ----

    /** Items with progress not finished, newest first: {ok, items: [payload + _position_ms, _duration_ms, _kind]}. */
    @JavascriptInterface
    public String getContinueWatching(int limit) {
        return answer("continue", () -> {
            List<PlaybackStateEntity> rows = database().playbackDao().getInProgress(Math.max(1, Math.min(limit, 100)), 0,
                    PlaylistProfileScope.scopedKinds(context));
            JSONArray items = new JSONArray();
            for (PlaybackStateEntity row : rows) {
                items.put(progressJson(row));
            }
            return new JSONObject().put("ok", true).put("items", items).toString();
        });
    }

    /** Forgets the progress of KIND/ID; {ok, removed}. */
    @JavascriptInterface
    public String clearPlaybackState(String kind, String id) {
        return answer("progress", () -> {
            int removed = database().playbackDao().delete(libraryType(kind), id);
            return new JSONObject().put("ok", true).put("removed", removed).toString();
        });
    }

    private static JSONObject progressJson(PlaybackStateEntity row) throws JSONException {
        JSONObject item = parseObject(row.getPayloadJson());
        item.put("_kind", PlaylistProfileScope.unscopedType(row.getContentType()));
        item.put("_content_id", row.getContentId());
        item.put("_position_ms", row.getPositionMs());
        item.put("_duration_ms", row.getDurationMs());
        item.put("_completed", row.getCompleted());
        item.put("_updated_at", row.getUpdatedAt());
        return item;
    }

    // ---- recommendations ----

    @JavascriptInterface
    public String getRecommendations(String kind, int limit, int offset) {
        return answer("recommendations", () -> recommendations().recommend(kind, limit, offset));
    }

    @JavascriptInterface
    public String getRecommendationStats() {
        return answer("recommendations", () -> recommendations().cacheStats());
    }

    /** Clears the native caches of SCOPE ("recommendations", "catalog", "posters" or "all") before it answers. */
    @JavascriptInterface
    public boolean clearCache(String scope) {
        new BackgroundTask(this, 20, scope == null ? "all" : scope).run();
        return true;
    }

    /** Warms the catalog page cache once (the core's worker). */
    @JavascriptInterface
    public boolean prewarm() {
        if (activity.privaNiaCore == null) {
            return false;
        }
        activity.databaseExecutor.execute(new BridgeActionRunnable(activity, 3));
        return true;
    }

    // ---- backup ----

    @JavascriptInterface
    public String getBackupStatus() {
        return answer("backup", () -> core().recoveryStore.getRecoveryStatusJson());
    }

    @JavascriptInterface
    public String verifyBackup() {
        return answer("backup", () -> core().recoveryStore.verifyBackupJson());
    }

    /** Writes the favourites and progress of the database to the backup file. */
    @JavascriptInterface
    public String createBackup() {
        return answer("backup", () -> core().recoveryStore.writeBackupJson());
    }

    /** Restores the backup file: MERGE keeps the rows that are there, else they are replaced. */
    @JavascriptInterface
    public String restoreBackup(boolean merge) {
        return answer("backup", () -> core().recoveryStore.restoreBackupJson(merge));
    }

    // ---- settings ----

    @JavascriptInterface
    public String getSettings() {
        return answer("settings", () -> settings().getSnapshot());
    }

    /** VALUE_JSON is the JSON text of the value ("true", "60", "\"pt-BR\""). */
    @JavascriptInterface
    public String setSetting(String key, String valueJson) {
        return answer("settings", () -> settings().setSetting(key, valueJson));
    }

    @JavascriptInterface
    public String getSettingsProfiles() {
        return answer("settings", () -> settings().getProfilesJson());
    }

    @JavascriptInterface
    public String getSettingsStatus() {
        return answer("settings", () -> settings().getStatus());
    }

    // ---- diagnostics ----

    @JavascriptInterface
    public String getDiagnostics() {
        return answer("diagnostics", () -> (String) diagnosticsOf(this));
    }

    /** The newest timings of the catalog services (name, duration_ms, at). */
    @JavascriptInterface
    public String getPerformanceSamples() {
        return answer("samples", () -> core().perfSampler.toJson());
    }

    /** Memory, storage and CPU of the device. */
    @JavascriptInterface
    public String getResourceStatus() {
        return answer("resources", () -> core().resourceMonitor.buildResourceJson(false));
    }

    /** The network the device is on. */
    @JavascriptInterface
    public String getNetworkStatus() {
        return answer("network", () -> new ResourceMonitor(context, 0).getStatusJson());
    }

    // ---- statics used by other classes ----

    /** BackgroundTask 20: clears the caches of SCOPE. */
    public static void clearCache(PlayPlayNativeBridge bridge, String scope) {
        String s = scope == null ? "all" : scope.trim().toLowerCase(java.util.Locale.ROOT);
        boolean all = s.isEmpty() || s.equals("all");
        try {
            if (all || s.equals("recommendations")) {
                bridge.recommendations().clearCache();
            }
            if ((all || s.equals("catalog")) && bridge.activity.privaNiaCore != null) {
                bridge.activity.privaNiaCore.memoryCache.clear();
                RecentItems.cache.clear();
            }
            if ((all || s.equals("posters")) && bridge.activity.posterCache != null) {
                bridge.activity.posterCache.clear();
            }
        } catch (Throwable e) {
            Log.w("PLAYPLAY_NATIVE", "Limpeza de cache incompleta", e);
        }
    }

    /** The text of KEY in JSON, or null when it is missing, JSON null, blank or "null". */
    public static String optKeyValue(String key, JSONObject json) {
        Object value = json.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        String text = String.valueOf(value).trim();
        return text.isEmpty() || text.equals("null") ? null : text;
    }

    /** The core's health report (catalog, sync, poster cache, device). */
    public static Object diagnosticsOf(PlayPlayNativeBridge bridge) {
        return new app.core.HealthReporter(bridge.core(), bridge.activity.posterCache).healthReport();
    }

    /** "kind/remoteId title", for logs. */
    public static Object describe(CatalogEntity entity) {
        return entity.getKind() + "/" + entity.getRemoteId() + " " + entity.getTitle();
    }

    /** Search rank of ENTITY for the normalised QUERY: 0 exact title, 1 prefix, 2 word prefix, 3 other. */
    public static Object catalogSearchRank(String query, CatalogEntity entity) {
        String title = TitleNormalizer.normalize(entity.getTitle());
        String q = query == null ? "" : query;
        if (title.equals(q)) {
            return 0;
        }
        if (title.startsWith(q)) {
            return 1;
        }
        return title.contains(" " + q) ? 2 : 3;
    }

    private static JSONObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
