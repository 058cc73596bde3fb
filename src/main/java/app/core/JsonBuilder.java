package app.core;

import org.json.JSONObject;

/** {@link json.JsonBuilder} under the name the resource monitor calls. */
public final class JsonBuilder {
    private JsonBuilder() {
    }

    public static JSONObject build(String key1, Object value1, String key2, Object value2) {
        return json.JsonBuilder.of(key1, value1, key2, value2);
    }
}
