package json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSONObject from alternating keys and values.
 */
public final class JsonBuilder {
    private JsonBuilder() {
    }

    public static JSONObject of(Object... keyValues) {
        JSONObject object = new JSONObject();
        try {
            // An odd trailing key has no value and is left out.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // Only a null key or a non-finite number gets here.
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
