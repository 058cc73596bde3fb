package app.core;

import app.catalog.PlaylistProfileScope;


import org.json.JSONException;

public final class CatalogService {
    public final AppCore core;

    public CatalogService(AppCore appCore) {
        this.core = appCore;
    }

    public final String getHome(int i) throws JSONException {
        int e = U.e_2.e(i, 1, 100);
        AppCore appCore = this.core;
        ExpiringCache expiringCache = appCore.memoryCache;
        String str = PlaylistProfileScope.profileCacheScope(appCore.context) + ":home:" + e;
        String str2;
        // The lock covers the lookup, the whole bootstrap and the store. Concurrent callers for
        // one key wait, then reuse the single stored result instead of building it again.
        synchronized (expiringCache) {
            str2 = expiringCache.get(str);
            if (str2 == null) {
                Object measure = this.core.perfSampler.measure("home_bootstrap", new BootstrapTask(e, 0, this));
                str2 = (String) measure;
                expiringCache.put(str, str2);
            }
        }
        return str2;
    }

    public final String getPage(String str, String str2, int i, int i2) {
        AppCore appCore = this.core;
        // A null filter and an empty one produce the same key. Limit and offset go into the key
        // exactly as passed.
        String key = PlaylistProfileScope.profileCacheScope(appCore.context) + ":page:" + str + ":" + (str2 == null ? "" : str2) + ":" + i + ":" + i2;
        CatalogTask catalogTask = new CatalogTask(this, str, str2, i, i2, 0);
        return appCore.memoryCache.getOrCompute(key, catalogTask);
    }

    public final String search(String str, String str2, int i, int i2) {
        AppCore appCore = this.core;
        // Only the normalized query goes into the key, so queries that normalize alike share one
        // entry. The task still receives the raw text.
        String key = PlaylistProfileScope.profileCacheScope(appCore.context) + ":search:" + str + ":" + TitleNormalizer.normalize(str2) + ":" + i + ":" + i2;
        CatalogTask catalogTask = new CatalogTask(this, str, str2, i, i2, 1);
        return appCore.memoryCache.getOrCompute(key, catalogTask);
    }
}
