package app.core;

import org.json.JSONObject;

/**
 * CatalogService creates variants 0 and 1 as the timed entry points. Variants 2 and 3 make the
 * repository call. Any variant other than 0, 1 or 2 takes the search path.
 */
public final class CatalogTask implements o3.a_2 {
    public final int variant;
    public final CatalogService service;
    public final String query;
    public final String filter;
    public final int limit;
    public final int offset;

    public CatalogTask(CatalogService catalogService, String str, String str2, int limit, int offset, int i) {
        this.variant = i;
        this.service = catalogService;
        this.query = str;
        this.filter = str2;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public final Object e() {
        try {
            switch (this.variant) {
                case 0: {
                    // measured page request, delegating to variant 2
                    CatalogService catalogService = this.service;
                    PerfSampler perfSampler = catalogService.core.perfSampler;
                    String str = this.query;
                    // The label carries only the kind. Every page of one kind, whatever its
                    // filter, limit or offset, is timed under the same name.
                    String label = "page:".concat(str);
                    int i = this.limit;
                    int i2 = this.offset;
                    Object measure = perfSampler.measure(label, new CatalogTask(catalogService, str, this.filter, i, i2, 2));
                    // The delegated variant returns a String, so this cast holds as long as
                    // measure passes the task's result through.
                    return (String) measure;
                }
                case 1: {
                    // measured search request, delegating to variant 3
                    CatalogService catalogService2 = this.service;
                    PerfSampler perfSampler2 = catalogService2.core.perfSampler;
                    String str2 = this.query;
                    Object measure2 = perfSampler2.measure("search:".concat(str2),
                            new CatalogTask(catalogService2, str2, this.filter, this.limit, this.offset, 3));
                    return (String) measure2;
                }
                case 2: {
                    CatalogService catalogService3 = this.service;
                    JSONObject jSONObject = new JSONObject(catalogService3.core.primaryCatalog.getPage(this.query, this.filter, this.limit, this.offset));
                    // put replaces any provider or api_version field the repository output already
                    // held.
                    jSONObject.put("provider", "privania_android_core");
                    jSONObject.put("api_version", 31);
                    return jSONObject.toString();
                }
                default: {
                    CatalogService catalogService4 = this.service;
                    JSONObject jSONObject3 = new JSONObject(catalogService4.core.secondaryCatalog.search(this.query, this.filter, this.limit, this.offset));
                    jSONObject3.put("provider", "privania_android_core");
                    jSONObject3.put("api_version", 31);
                    return jSONObject3.toString();
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Rethrows the original exception, such as JSONException, unwrapped through an erased type
     * parameter, even though e() declares none.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
