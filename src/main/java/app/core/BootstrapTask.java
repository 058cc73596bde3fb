package app.core;

import android.content.Context;

import app.media.MediaHelper;
import app.catalog.PlaylistProfileScope;
import app.database.CatalogDao;
import recent.RecentItems;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class BootstrapTask implements o3.a_2 {
    public final int variant;
    public final int sectionLimit;
    public final Object target;

    /**
     * Argument order differs from field order: the first int is the section limit, the second the
     * variant. Variant 0 needs a CatalogService target and any other variant a SystemDiagnostics,
     * or the cast below fails.
     */
    public BootstrapTask(int i, int i2, Object obj) {
        this.variant = i2;
        this.sectionLimit = i;
        this.target = obj;
    }

    @Override
    public final Object e() {
        try {
            switch (this.variant) {
                case 0: {
                    int e = U.e_2.e(this.sectionLimit, 1, 100);
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("ok", true);
                    CatalogService catalogService = (CatalogService) this.target;
                    jSONObject.put("ready", catalogService.core.isCatalogReady());
                    jSONObject.put("source", "android_room");
                    AppCore appCore = catalogService.core;
                    jSONObject.put("api_version", 31);
                    jSONObject.put("last_sync_at", appCore.getLastSyncAt());
                    CatalogRepository catalogRepository = appCore.primaryCatalog;
                    String summary = catalogRepository.getSectionsSummary();
                    jSONObject.put("counts", new JSONObject(summary));
                    JSONObject jSONObject2 = new JSONObject();
                    // Each kind gets its first page at offset 0, with the same limit used for the
                    // recent sections.
                    for (String str : (List<String>) c3.l_2.x(new String[]{"live", "movies", "series"})) {
                        String page = catalogRepository.getPage(str, null, e, 0);
                        jSONObject2.put(str, new JSONObject(page));
                    }
                    Context context = appCore.context;
                    String moviesKey = MediaHelper.cacheKey(context, "movies");
                    CatalogDao catalogDao = appCore.catalogDao;
                    // Only movies and series get a recent section. Live has none.
                    String recentMovies = RecentItems.recentPage(catalogDao, "movies", e, moviesKey);
                    jSONObject2.put("recent_movies", new JSONObject(recentMovies));
                    String recentSeries = RecentItems.recentPage(catalogDao, "series", e, MediaHelper.cacheKey(context, "series"));
                    jSONObject2.put("recent_series", new JSONObject(recentSeries));
                    jSONObject.put("sections", jSONObject2);
                    return jSONObject.toString();
                }
                default: {
                    // warms the first page of each kind, then the home entry, and reports cache stats
                    int e2 = U.e_2.e(this.sectionLimit, 20, 100);
                    JSONObject put = new JSONObject().put("ok", true).put("page_size", e2);
                    Iterator it = c3.l_2.x(new String[]{"live", "movies", "series"}).iterator();
                    while (it.hasNext()) {
                        String str2 = (String) it.next();
                        SystemDiagnostics systemDiagnostics = (SystemDiagnostics) this.target;
                        // This key must match the one CatalogService.getPage builds for a null
                        // filter at offset 0, where the null filter becomes the empty segment
                        // between the two colons. For kind movies and page size 20 it reads
                        // <scope>:page:movies::20:0.
                        String str3 = PlaylistProfileScope.profileCacheScope(systemDiagnostics.context) + ":page:" + str2 + "::" + e2 + ":0";
                        ExpiringCache expiringCache = systemDiagnostics.memoryCache;
                        // The check and the fill run under the cache's monitor, the same one
                        // getHome locks. The repository read happens while the lock is held, so
                        // other holders wait for it.
                        synchronized (expiringCache) {
                            if (expiringCache.get(str3) == null) {
                                expiringCache.put(str3, (String) new CatalogTask(systemDiagnostics.core.catalog(), str2, null, e2, 0, 2).e());
                            }
                        }
                    }
                    SystemDiagnostics systemDiagnostics2 = (SystemDiagnostics) this.target;
                    ExpiringCache memoryCache = systemDiagnostics2.memoryCache;
                    memoryCache.getOrCompute(PlaylistProfileScope.profileCacheScope(systemDiagnostics2.context) + ":home:30",
                            new BackgroundTask(0, systemDiagnostics2));
                    return put.put("cache", systemDiagnostics2.memoryCache.stats()).toString();
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
