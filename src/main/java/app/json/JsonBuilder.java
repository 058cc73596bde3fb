package app.json;

import org.json.JSONObject;

/** {@link json.JsonBuilder} under the names the device-info and catalog code call. */
public final class JsonBuilder {
    private JsonBuilder() {
    }

    public static JSONObject create(String key1, Object value1, String key2, Object value2) {
        return json.JsonBuilder.of(key1, value1, key2, value2);
    }

    public static JSONObject build(String key1, Object value1, String key2, Object value2) {
        return json.JsonBuilder.of(key1, value1, key2, value2);
    }
}
