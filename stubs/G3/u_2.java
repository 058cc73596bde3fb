// Stand-in for the shrunk okhttp3.Request (built by N1.f_2): holds the real request.
package G3;

import okhttp3.Request;

public class u_2 {
    public final Request request;

    public u_2(Request request) {
        this.request = request;
    }
}
