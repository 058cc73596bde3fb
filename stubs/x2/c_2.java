// Stand-in for the app's JSON helper under its shrunk name (the settings code calls it c): json.JsonBuilder.of.
package x2;

import org.json.JSONObject;

public final class c_2 {
    private c_2() {}

    public static JSONObject c(String key1, Object value1, String key2, Object value2) {
        return json.JsonBuilder.of(key1, value1, key2, value2);
    }
}
