/*
 * Stores app settings and user profiles in one private SharedPreferences file and answers queries
 * with JSON texts that carry an ok flag. DEFAULT_SETTINGS fixes the accepted keys, each key's
 * value type and its fallback value. Shared values live under setting.<key> and per-profile values
 * under profile.<id>.setting.<key>, and reads prefer the active profile's own value. Profiles are
 * a JSON array under "profiles", and active_profile_id names the profile whose values are read and
 * written. The constructor seeds missing shared values, makes sure a "default" profile exists and
 * resets the active id if it is unusable.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import b3.f_2;
import b3.g_2;

import c3.w_2;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import p3.h;

import x2.c_2;

public final class LocalSettingsProfiles {

    /**
     * Keys here are the only ones normalizeKey accepts; each value's class decides what putSetting
     * accepts, and the value itself is the answer when nothing usable is stored.
     */
    public static final LinkedHashMap<String, Object> DEFAULT_SETTINGS;

    static {
        f_2[] entries = {
                new f_2("language", "pt-BR"),
                new f_2("theme", "dark"),
                new f_2("poster_density", "comfortable"),
                new f_2("autoplay_next", Boolean.TRUE),
                new f_2("background_sync", Boolean.TRUE),
                new f_2("poster_prefetch", Boolean.TRUE),
                new f_2("reduced_motion", Boolean.FALSE),
                new f_2("recently_watched", Boolean.TRUE),
                new f_2("page_size", 60),
                new f_2("sync_interval_hours", 12)
        };
        LinkedHashMap<String, Object> map = new LinkedHashMap<>(w_2.L(10));
        w_2.P(entries, map);
        DEFAULT_SETTINGS = map;
    }

    public final SharedPreferences prefs;

    public LocalSettingsProfiles(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("privania_x_settings", Context.MODE_PRIVATE);
        try {
            syncDefaults();
            JSONArray profiles = loadProfiles();
            // When no profile has id "default", one is built and placed first, then existing
            // entries that are JSON objects are copied after it; other entries are dropped from
            // the rewritten array.
            if (findProfile(profiles, "default") == null) {
                JSONArray updated = new JSONArray();
                JSONObject profile = new JSONObject();
                profile.put("id", "default");
                profile.put("name", "Principal");
                profile.put("avatar", "");
                profile.put("created_at", System.currentTimeMillis());
                updated.put(profile);
                for (int i = 0; i < profiles.length(); i++) {
                    JSONObject existing = profiles.optJSONObject(i);
                    if (existing != null) updated.put(existing);
                }
                saveProfiles(updated);
            }
            String active = prefs.getString("active_profile_id", "default");
            // A null id, one v3.f_2.R flags, or one no stored profile has becomes "default";
            // loadProfiles already sees the profile saved above because apply updates the
            // in-memory values at once.
            if (active == null || v3.f_2.R(active) || findProfile(loadProfiles(), active) == null) {
                prefs.edit().putString("active_profile_id", "default").apply();
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    public final String getSetting(String rawKey) throws JSONException {
        String key = normalizeKey(rawKey);
        // A key outside DEFAULT_SETTINGS gives {"ok":false,"error":"invalid_key"}; otherwise
        // "value" holds the merged value from getSettings.
        if (key == null) return errorJson("invalid_key");
        JSONObject settings = getSettings();
        if (!settings.has(key)) return errorJson("setting_not_found");
        JSONObject result = c_2.c("ok", true, "key", key);
        result.put("value", settings.get(key));
        return result.toString();
    }

    public final String getSnapshot() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("ok", true);
        root.put("settings", getSettings());
        root.put("active_profile_id", prefs.getString("active_profile_id", "default"));
        return root.toString();
    }

    public final String getProfilesJson() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("ok", true);
        root.put("active_profile_id", prefs.getString("active_profile_id", "default"));
        root.put("profiles", loadProfiles());
        return root.toString();
    }

    public final String getStatus() throws JSONException {
        // settings_count counts the keys getSettings returns; profiles_count counts every stored
        // array entry, objects or not.
        JSONObject root = c_2.c("ok", true, "engine", "local_settings_profiles");
        root.put("settings_count", getSettings().length());
        root.put("profiles_count", loadProfiles().length());
        root.put("active_profile_id", prefs.getString("active_profile_id", "default"));
        root.put("storage", "shared_preferences");
        return root.toString();
    }

    public final JSONObject getSettings() throws JSONException {
        JSONObject settings = new JSONObject();
        // The answer is built key by key from DEFAULT_SETTINGS, so stored keys not in it never
        // appear.
        for (Map.Entry<String, Object> entry : DEFAULT_SETTINGS.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String raw = storedSetting(key);
            if (raw != null) {
                Object parsed;
                try {
                    // Wrapping the stored text as the value of "v" lets one parser read any JSON
                    // scalar: stored true gives Boolean true, 60 gives 60, and "\"dark\"" gives
                    // dark.
                    JSONObject wrapper = new JSONObject("{\"v\":" + raw + "}");
                    parsed = wrapper.get("v");
                } catch (Throwable e) {
                    parsed = a.a_2.e(e);
                }
                // When parsing throws, the result of a.a_2.e for the exception is checked; if it
                // is a g_2, the default stays.
                if (!(parsed instanceof g_2)) value = parsed;
            }
            settings.put(key, value);
        }
        return settings;
    }

    /**
     * The stored JSON text of a setting for the active profile: the profile's own value once it wrote
     * one, else the shared value every profile starts from (seeded by syncDefaults); null if neither.
     */
    public final String storedSetting(String key) {
        String own = prefs.getString(profileSettingKey(activeProfileId(), key), null);
        return own != null ? own : prefs.getString(settingKey(key), null);
    }

    public final String activeProfileId() {
        return prefs.getString("active_profile_id", "default");
    }

    /**
     * Writes a setting for the active profile from its JSON text, as the page sends it: true, 40 or
     * "light" (quoted). Text that is not one JSON value is refused like a value of the wrong type.
     */
    public final String setSetting(String rawKey, String valueJson) throws JSONException {
        if (normalizeKey(rawKey) == null) return errorJson("invalid_key");
        Object value;
        try {
            JSONTokener tokener = new JSONTokener(valueJson);
            value = tokener.nextValue();
            if (tokener.more()) return errorJson("invalid_value");
        } catch (JSONException | RuntimeException e) {
            return errorJson("invalid_value");
        }
        return putSetting(rawKey, value);
    }

    /**
     * Writes a setting for the active profile. The value must have the type of the key's default
     * (true/false, a number, or a text); other profiles keep their own values.
     */
    public final String putSetting(String rawKey, Object value) throws JSONException {
        String key = normalizeKey(rawKey);
        if (key == null) return errorJson("invalid_key");
        Object defaultValue = DEFAULT_SETTINGS.get(key);
        // With the defaults, page_size accepts 40 or 40.5 but not "40" or NaN, reduced_motion
        // accepts only true or false, and theme accepts only a string.
        boolean typeMatches = defaultValue instanceof Boolean ? value instanceof Boolean
                : defaultValue instanceof Number ? value instanceof Number && !Double.isNaN(((Number) value).doubleValue())
                : value instanceof String;
        if (!typeMatches) return errorJson("invalid_value");
        // Only the active profile's key is written; the shared setting.<key> stays, so profiles
        // without their own value keep reading it, and the getSetting reply already sees the write
        // because apply updates memory at once.
        prefs.edit().putString(profileSettingKey(activeProfileId(), key), toJsonText(value)).apply();
        return getSetting(key);
    }

    public final JSONArray loadProfiles() {
        Object parsed;
        try {
            String raw = prefs.getString("profiles", "[]");
            parsed = new JSONArray(raw != null ? raw : "[]");
        } catch (Throwable e) {
            parsed = a.a_2.e(e);
        }
        // A missing entry reads as "[]"; for text that fails to parse, a g_2 result from a.a_2.e
        // turns into an empty array.
        return parsed instanceof g_2 ? new JSONArray() : (JSONArray) parsed;
    }

    public final void saveProfiles(JSONArray profiles) {
        prefs.edit().putString("profiles", profiles.toString()).apply();
    }

    public final void syncDefaults() {
        SharedPreferences.Editor editor = prefs.edit();
        boolean changed = false;
        // Only keys absent from the file are written, so stored values are never reset, while a
        // key newly added to DEFAULT_SETTINGS gets its default.
        for (Map.Entry<String, Object> entry : DEFAULT_SETTINGS.entrySet()) {
            String rawKey = settingKey(entry.getKey());
            if (!prefs.contains(rawKey)) {
                editor.putString(rawKey, toJsonText(entry.getValue()));
                changed = true;
            }
        }
        // One editor batches all additions, and apply runs only when something was added.
        if (changed) editor.apply();
    }

    public static JSONObject findProfile(JSONArray profiles, String profileId) {
        for (int i = 0; i < profiles.length(); i++) {
            JSONObject profile = profiles.optJSONObject(i);
            // Non-object entries are skipped, an entry without id reads as "" through optString,
            // and the first match wins.
            if (profile != null && h.a(profile.optString("id"), profileId)) return profile;
        }
        return null;
    }

    public static String normalizeKey(String key) {
        // Locale.ROOT keeps the lowercasing of "THEME" to "theme" the same under any device
        // language.
        String normalized = v3.f_2.b0(key).toString().toLowerCase(Locale.ROOT);
        return DEFAULT_SETTINGS.containsKey(normalized) ? normalized : null;
    }

    public static String settingKey(String key) {
        return "setting." + key;
    }

    public static String profileSettingKey(String profileId, String key) {
        // Profile "default" with key "theme" gives profile.default.setting.theme; settingKey gives
        // setting.theme.
        return "profile." + profileId + ".setting." + key;
    }

    /** A setting value as JSON text: strings quoted, so a space or ':' reads back unchanged. */
    public static String toJsonText(Object value) {
        // Booleans and numbers become their JSON literals through JSONObject.wrap, so 60 is stored
        // as 60 and true as true.
        return value instanceof String ? JSONObject.quote((String) value) : JSONObject.wrap(value).toString();
    }

    public static String errorJson(String error) throws JSONException {
        JSONObject root = new JSONObject();
        root.put("ok", false);
        root.put("error", error);
        return root.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception propagates; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
