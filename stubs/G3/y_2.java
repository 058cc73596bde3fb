// Stand-in for the shrunk okhttp3.ResponseBody: t = string(), a = contentLength(), h = source(), whose Q = inputStream().
package G3;

import java.io.IOException;
import java.io.InputStream;
import okhttp3.ResponseBody;

public class y_2 {
    public final ResponseBody body;

    public y_2(ResponseBody body) {
        this.body = body;
    }

    public String t() throws IOException {
        return body.string();
    }

    public long a() {
        return body.contentLength();
    }

    public Source h() {
        return new Source(body);
    }

    /** The body's BufferedSource as the shrunk code reads it. */
    public static class Source {
        private final ResponseBody body;

        Source(ResponseBody body) {
            this.body = body;
        }

        public InputStream Q() {
            return body.source().inputStream();
        }
    }
}
