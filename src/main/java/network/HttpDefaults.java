package network;

import okhttp3.OkHttpClient;

/**
 * The app's one shared OkHttp client. Callers derive their own timeouts from it with
 * {@code client.newBuilder()}, which shares its connection pool and dispatcher.
 */
public final class HttpDefaults {
    public static final OkHttpClient client = new OkHttpClient();

    private HttpDefaults() {
    }
}
