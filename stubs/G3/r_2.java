// Stand-in for the shrunk OkHttpClient.Builder: a = connectTimeout(s, SECONDS), b = readTimeout(s, SECONDS), the fields f =
// retryOnConnectionFailure, h_2 = followRedirects, i = followSslRedirects, v = callTimeout in ms. G3.s_2 builds the real client.
package G3;

public class r_2 {
    public boolean f = true;
    public boolean h_2 = true;
    public boolean i = true;
    public int v;
    long connectTimeoutSeconds = 10L;
    long readTimeoutSeconds = 10L;

    public r_2 a(long seconds) {
        connectTimeoutSeconds = seconds;
        return this;
    }

    public r_2 b(long seconds) {
        readTimeoutSeconds = seconds;
        return this;
    }
}
