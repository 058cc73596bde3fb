/*
 * Static lookup table that maps each android.util.JsonToken ordinal to a small case number, so
 * code can switch on a token by indexing an int array.
 */
package app.catalog.sync;

import android.util.JsonToken;

import model.ValueKind;

public abstract class JsonTokenMap {
    public static final int[] $SwitchMap$android$util$JsonToken;

    static {
        // The array is sized to the number of JsonToken constants. Tokens not listed, such as NAME
        // or END_ARRAY, keep 0. Example: NUMBER maps to 5.
        int[] tokenMap = new int[JsonToken.values().length];
        // Catching NoSuchFieldError lets class initialization finish even if a constant is absent
        // at run time; that entry then stays 0.
        try {
            tokenMap[JsonToken.BEGIN_ARRAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            tokenMap[JsonToken.BEGIN_OBJECT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            tokenMap[JsonToken.NULL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            tokenMap[JsonToken.STRING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            tokenMap[JsonToken.NUMBER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            tokenMap[JsonToken.BOOLEAN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$android$util$JsonToken = tokenMap;
        int[] kindMap = new int[ValueKind.values().length];
        try {
            kindMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            kindMap[3] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
