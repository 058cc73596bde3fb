// Stand-in for the shrunk okhttp3.OkHttpClient built from its builder (G3.r_2): holds the real client.
package G3;

import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

public class s_2 {
    public final OkHttpClient client;

    public s_2(r_2 builder) {
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSeconds, TimeUnit.SECONDS)
                .callTimeout(builder.v, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(builder.f)
                .followRedirects(builder.h_2)
                .followSslRedirects(builder.i)
                .build();
    }
}
