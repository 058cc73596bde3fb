package service;

import android.content.Context;

import kotlin.jvm.functions.Function0;

/**
 * The two text providers the catalog syncer is built with: kind 0 gives the playlist provider's
 * base URL (from the licence answer the licence check stored), kind 1 the User-Agent of the
 * provider requests.
 */
public final class ServiceProvider implements Function0<String> {
    public final Context context;
    public final int kind;

    public ServiceProvider(Context context, int kind) {
        this.context = context.getApplicationContext();
        this.kind = kind;
    }

    @Override
    public String invoke() {
        if (kind == 0) {
            String baseUrl = context.getSharedPreferences("privania_license_v14", Context.MODE_PRIVATE)
                    .getString("playlist_base_url", "");
            return baseUrl == null ? "" : baseUrl.trim();
        }
        return "PRIVANIA-ANDROID/18.1.79-play";
    }
}
