// Stand-in for the shrunk okhttp3 RealCall: new h(client, request).c() = client.newCall(request).execute().
package K3;

import G3.s_2;
import G3.u_2;
import G3.w_2;
import java.io.IOException;

public class h {
    private final s_2 client;
    private final u_2 request;

    public h(s_2 client, u_2 request) {
        this.client = client;
        this.request = request;
    }

    public w_2 c() throws IOException {
        return new w_2(client.client.newCall(request.request).execute());
    }
}
