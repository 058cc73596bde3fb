package app.core;

import android.os.Build;
import android.os.SystemClock;

import privania.posters.PosterCache;

import org.json.JSONObject;

public final class HealthReporter {
    public final AppCore core;
    public final PosterCache posterCache;
    public final long startedAt;

    public HealthReporter(AppCore appCore, PosterCache posterCache) {
        this.core = appCore;
        this.posterCache = posterCache;
        // Uptime counts from construction of this reporter on the elapsedRealtime clock, which
        // keeps running through device sleep and ignores wall-clock changes.
        this.startedAt = SystemClock.elapsedRealtime();
    }

    public final String healthReport() {
        try {
            // Each sub-report must be a JSON object string. Anything else makes the JSONObject
            // constructor throw, and the whole report then fails instead of returning partially.
            JSONObject jSONObject2 = new JSONObject(this.core.primaryCatalog.getSectionsSummary());
            JSONObject jSONObject3 = new JSONObject(this.core.syncManager.state.toJson());
            JSONObject jSONObject4 = new JSONObject(this.posterCache.getStats());
            JSONObject jSONObject5 = new JSONObject(this.core.getDiagnostics().buildReport());
            boolean isCatalogReady = this.core.isCatalogReady();
            JSONObject jSONObject6 = new JSONObject();
            jSONObject6.put("ok", true);
            boolean healthy = false;
            if (isCatalogReady) {
                // healthy only once the catalog holds at least one item
                if (itemCount(jSONObject2, "live") + itemCount(jSONObject2, "series") + itemCount(jSONObject2, "movies") > 0L) {
                    healthy = true;
                }
            }
            jSONObject6.put("healthy", healthy);
            jSONObject6.put("app_version", "18.1.79-play");
            jSONObject6.put("core_api_version", 31);
            jSONObject6.put("uptime_ms", SystemClock.elapsedRealtime() - this.startedAt);
            jSONObject6.put("catalog_ready", isCatalogReady);
            jSONObject6.put("counts", jSONObject2);
            jSONObject6.put("sync", jSONObject3);
            jSONObject6.put("poster_cache", jSONObject4);
            jSONObject6.put("smart_engine", jSONObject5);
            JSONObject jSONObject7 = new JSONObject();
            jSONObject7.put("sdk", Build.VERSION.SDK_INT);
            jSONObject7.put("manufacturer", Build.MANUFACTURER);
            jSONObject7.put("model", Build.MODEL);
            String[] strArr = Build.SUPPORTED_ABIS;
            jSONObject7.put("abis", c3.i_2.Z(strArr, ",", null, 62));
            jSONObject6.put("device", jSONObject7);
            return jSONObject6.toString();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /** The "items" count of one section of getSectionsSummary ({"live":{"items":n,"categories":m},...}). */
    private static long itemCount(JSONObject summary, String section) {
        JSONObject counts = summary.optJSONObject(section);
        return counts == null ? 0L : counts.optLong("items", 0L);
    }

    /**
     * Rethrows the original exception unwrapped, so callers see the JSONException or runtime error
     * itself.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
