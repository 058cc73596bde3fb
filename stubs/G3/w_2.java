// Stand-in for the shrunk okhttp3.Response: l = code, o = body (null when there is none); close() closes the real response.
package G3;

import java.io.Closeable;
import okhttp3.Response;

public class w_2 implements Closeable {
    public final Response response;
    public final int l;
    public final y_2 o;

    public w_2(Response response) {
        this.response = response;
        this.l = response.code();
        this.o = response.body() == null ? null : new y_2(response.body());
    }

    @Override
    public void close() {
        response.close();
    }
}
