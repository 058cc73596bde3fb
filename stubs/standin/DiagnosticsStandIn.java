// Stand-in for the diagnostics endpoint that SwitchRunnable op 23 posts the health report to
// (/api/v1/device_diagnostics.php). It keeps every report so a test can read them.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DiagnosticsStandIn {
    public static final String PATH = "/api/v1/device_diagnostics.php";

    /** One posted report: the device headers and the JSON body. */
    public static final class Report {
        public final String mac;
        public final String deviceKey;
        public final String appVersion;
        public final Map<String, Object> body;
        public final long receivedAt;

        Report(String mac, String deviceKey, String appVersion, Map<String, Object> body) {
            this.mac = mac;
            this.deviceKey = deviceKey;
            this.appVersion = appVersion;
            this.body = body;
            this.receivedAt = System.currentTimeMillis();
        }
    }

    private final List<Report> reports = Collections.synchronizedList(new ArrayList<>());

    public List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** POST of a JSON object: kept, 200. Anything else: 405 or 400, nothing kept. */
    boolean handle(StandInServer.Exchange ex) throws IOException {
        if (!ex.path.equals(PATH)) {
            return false;
        }
        if (!ex.method.equals("POST")) {
            ex.sendJson(405, ProviderStandIn.error("method not allowed"));
            return true;
        }
        Map<String, Object> body;
        try {
            body = Json.parseObject(ex.bodyText());
        } catch (IllegalArgumentException e) {
            ex.sendJson(400, ProviderStandIn.error("invalid_json"));
            return true;
        }
        reports.add(new Report(ex.header("X-Device-MAC"), ex.header("X-Device-Key"), ex.header("X-App-Version"), body));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ok", true);
        answer.put("received", reports.size());
        ex.sendJson(200, answer);
        return true;
    }
}
