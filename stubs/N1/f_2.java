// Stand-in for the shrunk okhttp3.Request.Builder (merged class, hence the int): C = url, t = header, c = build.
package N1;

import G3.u_2;
import okhttp3.Request;

public class f_2 {
    private final Request.Builder builder = new Request.Builder();

    public f_2(int kind) {
    }

    public f_2 C(String url) {
        builder.url(url);
        return this;
    }

    public f_2 t(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public u_2 c() {
        return new u_2(builder.build());
    }
}
