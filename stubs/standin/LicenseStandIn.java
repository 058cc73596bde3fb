// Stand-in for the licence server that app.license.LicenseManager asks (/api/v1/device_status.php and
// /api/v1/register_device.php). It ALWAYS refuses: every device is registered as blocked, with
// access_allowed false and no playlist. Nothing (no key, device, date or method) makes it grant.
package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LicenseStandIn {
    public static final String STATUS_PATH = "/api/v1/device_status.php";
    public static final String REGISTER_PATH = "/api/v1/register_device.php";

    /** A registered device, as the register call described it. */
    public static final class Device {
        public final String mac;
        public final String deviceKey;
        public final String fingerprint;
        public final Map<String, Object> registration;
        public final long registeredAt;

        Device(String mac, String deviceKey, String fingerprint, Map<String, Object> registration) {
            this.mac = mac;
            this.deviceKey = deviceKey;
            this.fingerprint = fingerprint;
            this.registration = registration;
            this.registeredAt = System.currentTimeMillis();
        }
    }

    private final Map<String, Device> devices = new ConcurrentHashMap<>();

    /** The registered devices by MAC (upper case). */
    public Map<String, Device> devices() {
        return new LinkedHashMap<>(devices);
    }

    boolean handle(StandInServer.Exchange ex) throws IOException {
        if (ex.path.equals(STATUS_PATH)) {
            status(ex);
            return true;
        }
        if (ex.path.equals(REGISTER_PATH)) {
            register(ex);
            return true;
        }
        return false;
    }

    /**
     * 400 without a MAC; 404 for an unknown device (the app then registers it and asks again); 401
     * invalid_device_key when the device was registered with another key; else 200 with the refusal.
     * ok stays true, since an ok:false answer would not replace a state the app cached before.
     */
    private void status(StandInServer.Exchange ex) throws IOException {
        if (!ex.method.equals("GET")) {
            ex.sendJson(405, ProviderStandIn.error("method not allowed"));
            return;
        }
        String mac = normalizeMac(ex.params.get("mac"));
        if (mac.isEmpty()) {
            ex.sendJson(400, ProviderStandIn.error("mac_required"));
            return;
        }
        Device device = devices.get(mac);
        if (device == null) {
            Map<String, Object> body = ProviderStandIn.error("device_not_found");
            body.put("message", "Aparelho não registrado");
            ex.sendJson(404, body);
            return;
        }
        String key = ex.params.getOrDefault("device_key", "").trim();
        if (!device.deviceKey.isEmpty() && !device.deviceKey.equals(key)) {
            ex.sendJson(401, ProviderStandIn.error("invalid_device_key"));
            return;
        }
        ex.sendJson(200, refusal(device));
    }

    /** POST with the device's JSON; 400 without a MAC. The device is stored (again) as blocked. */
    private void register(StandInServer.Exchange ex) throws IOException {
        if (!ex.method.equals("POST")) {
            ex.sendJson(405, ProviderStandIn.error("method not allowed"));
            return;
        }
        Map<String, Object> body;
        try {
            body = Json.parseObject(ex.bodyText());
        } catch (IllegalArgumentException e) {
            ex.sendJson(400, ProviderStandIn.error("invalid_json"));
            return;
        }
        String mac = normalizeMac(text(body, "mac", "mac_address"));
        if (mac.isEmpty()) {
            ex.sendJson(400, ProviderStandIn.error("mac_required"));
            return;
        }
        Device device = new Device(mac, text(body, "device_key"), text(body, "device_fingerprint", "fingerprint"), body);
        devices.put(mac, device);
        Map<String, Object> answer = refusal(device);
        answer.put("registered", true);
        ex.sendJson(200, answer);
    }

    /** The one answer this server gives about a device: blocked, no access, no trial, no playlist. */
    private static Map<String, Object> refusal(Device device) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("mac_address", device.mac);
        state.put("device_key", device.deviceKey);
        state.put("status", "blocked");
        state.put("access_allowed", false);
        state.put("trial_active", false);
        state.put("trial_available", false);
        state.put("trial_days_remaining", 0);
        state.put("activation_required", true);
        state.put("playlist_configured", false);
        state.put("message", "Aparelho bloqueado: ativação necessária");
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("ok", true);
        root.put("device", state);
        return root;
    }

    private static String normalizeMac(String mac) {
        return mac == null ? "" : mac.trim().toUpperCase(Locale.ROOT);
    }

    private static String text(Map<String, Object> body, String... keys) {
        for (String key : keys) {
            Object value = body.get(key);
            if (value != null && !String.valueOf(value).isBlank()) {
                return String.valueOf(value).trim();
            }
        }
        return "";
    }
}
