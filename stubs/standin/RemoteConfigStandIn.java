// Stand-in for the remote config server that app.branding.BrandingConfigLoader reads
// (/api/v4/app-config.php, from the data file app-config.json) with the images it names (/branding/...),
// and for the launcher logo that MainActivityTask 23 downloads (/logo/logo.png). The images are small
// real PNGs made at start, one solid shape each.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteConfigStandIn {
    public static final String CONFIG_PATH = "/api/v4/app-config.php";
    public static final String LOGO_PATH = "/branding/logo.png";
    public static final String BACKGROUND_PATH = "/branding/background.png";
    public static final String LAUNCHER_LOGO_PATH = "/logo/logo.png";

    private final StandInServer server;
    private final Map<String, byte[]> images = new LinkedHashMap<>();
    private volatile String configJson;

    RemoteConfigStandIn(StandInServer server) {
        this.server = server;
        this.configJson = new String(StandInServer.readData("app-config.json"), StandardCharsets.UTF_8);
        images.put(LOGO_PATH, Png.image(Png.Shape.CIRCLE, 128, 128, 0xFF1E88E5, 0x00000000));
        images.put(BACKGROUND_PATH, Png.image(Png.Shape.RECT, 320, 180, 0xFF102030, 0xFF102030));
        images.put(LAUNCHER_LOGO_PATH, Png.image(Png.Shape.TRIANGLE, 192, 192, 0xFFFFC107, 0xFF202020));
    }

    /** Replaces the config with JSON text of the app-config.json format (for tests of a changed config). */
    public void useConfig(String json) {
        Json.parseObject(json);
        configJson = json;
    }

    /** The PNG bytes served at one of the image paths. */
    public byte[] image(String path) {
        return images.get(path).clone();
    }

    boolean handle(StandInServer.Exchange ex) throws IOException {
        if (ex.path.equals(CONFIG_PATH)) {
            if (!ex.method.equals("GET")) {
                ex.sendJson(405, ProviderStandIn.error("method not allowed"));
                return true;
            }
            // "ok" first, then the data file; "{base}" in its strings becomes this server's base URL.
            Map<String, Object> root = new LinkedHashMap<>();
            root.put("ok", true);
            root.putAll(Json.parseObject(configJson.replace("{base}", server.baseUrl())));
            ex.sendJson(200, root);
            return true;
        }
        byte[] png = images.get(ex.path);
        if (png == null) {
            return false;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Cache-Control", "max-age=3600");
        ex.send(200, "image/png", png, headers);
        return true;
    }
}
