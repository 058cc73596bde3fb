/*
 * Function object that reads one key from a captured JSONObject, with the mode choosing how the
 * value is cleaned. Modes 0 and 1 behave the same: they trim the text and turn a blank value or
 * the literal "null" into null. Mode 2 applies the same null rule without trimming. Any other mode
 * hands the key and the object to the native bridge's optKeyValue.
 */
package app.catalog.sync;

import com.garleria.tv.bridge.PlayPlayNativeBridge;

import org.json.JSONObject;

import o3.Function1;
import p3.Intrinsics;
import kotlin.text.StringsKt;

public final class JsonFieldReader implements Function1 {
    public final int mode;
    public final JSONObject json;

    public JsonFieldReader(JSONObject jSONObject, int i) {
        this.mode = i;
        this.json = jSONObject;
    }

    @Override // o3.Function1
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                String key = (String) obj;
                Intrinsics.checkNotNullParameter(key, "key");
                // optString returns an empty string for a missing key, which the blank check below
                // turns into null. Example: "  42 " gives "42".
                String string = this.json.optString(key);
                Intrinsics.checkNotNullExpressionValue(string, "optString(...)");
                String obj2 = StringsKt.trim((CharSequence) string).toString();
                if (StringsKt.isBlank(obj2) || Intrinsics.areEqual(obj2, "null")) {
                    return null;
                }
                return obj2;
            case 1:
                String key2 = (String) obj;
                Intrinsics.checkNotNullParameter(key2, "key");
                String string2 = this.json.optString(key2);
                Intrinsics.checkNotNullExpressionValue(string2, "optString(...)");
                String obj3 = StringsKt.trim((CharSequence) string2).toString();
                if (StringsKt.isBlank(obj3) || Intrinsics.areEqual(obj3, "null")) {
                    return null;
                }
                return obj3;
            case 2:
                String key3 = (String) obj;
                Intrinsics.checkNotNullParameter(key3, "key");
                // No trimming here: "  42 " is returned with its spaces. " null " also passes,
                // because only the exact text "null" is rejected. Whitespace-only values still
                // yield null.
                String optString = this.json.optString(key3);
                Intrinsics.checkNotNull(optString);
                if (StringsKt.isBlank(optString) || optString.equals("null")) {
                    return null;
                }
                return optString;
            default:
                return PlayPlayNativeBridge.optKeyValue((String) obj, this.json);
        }
    }
}
