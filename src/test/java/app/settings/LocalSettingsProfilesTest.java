/*
 * Robolectric tests for LocalSettingsProfiles, whose getSetting, setSetting, getProfilesJson and
 * getStatus answer with JSON text backed by shared preferences. Writes take JSON literals and are
 * checked against the type each key expects. Stored profiles are read back with the default
 * profile placed first.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings: the defaults, writes of the active profile, refusals, and the fallback to the default profile. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingsProfilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void textWithSpacesAndColonsReadsBackUnchanged() throws Exception {
        LocalSettingsProfiles settings = new LocalSettingsProfiles(context);
        // Values are passed as JSON literals, so text goes in quoted. The key is read back below
        // in upper case with a trailing space, which the lookup is expected to normalise.
        settings.setSetting("poster_density", JSONObject.quote("compact: 2 rows"));
        assertEquals("compact: 2 rows", new JSONObject(settings.getSetting("POSTER_DENSITY ")).getString("value"));
        SharedPreferences prefs = context.getSharedPreferences("privania_x_settings", Context.MODE_PRIVATE);
        // The stored language entry is expected to already hold a quoted JSON string, even though
        // this test never wrote it.
        assertEquals("\"pt-BR\"", prefs.getString("setting.language", null));
    }

    @Test
    public void unknownKeysAndWrongTypesAreRefused() throws Exception {
        LocalSettingsProfiles settings = new LocalSettingsProfiles(context);
        assertEquals("invalid_key", new JSONObject(settings.getSetting("volume")).getString("error"));
        assertEquals("invalid_key", new JSONObject(settings.setSetting("volume", "1")).getString("error"));
        // A JSON string is refused for a boolean key and for a numeric key. Unquoted text is
        // refused because it is not a valid JSON literal.
        assertEquals("invalid_value", new JSONObject(settings.setSetting("autoplay_next", "\"yes\"")).getString("error"));
        assertEquals("invalid_value", new JSONObject(settings.setSetting("page_size", "\"60\"")).getString("error"));
        assertEquals("invalid_value", new JSONObject(settings.setSetting("poster_density", "compact: 2 rows")).getString("error"));
        // The refused writes leave autoplay_next at its default of true.
        assertTrue(new JSONObject(settings.getSetting("autoplay_next")).getBoolean("value"));
    }

    @Test
    public void aMissingActiveProfileFallsBackToTheDefaultOne() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("privania_x_settings", Context.MODE_PRIVATE);
        // Stores a profile list that lacks the default profile, plus an active id that matches
        // none of them. commit writes synchronously, so the new instance below reads both values.
        prefs.edit()
                .putString("profiles", new JSONArray().put(new JSONObject().put("id", "tv").put("name", "Sala")).toString())
                .putString("active_profile_id", "gone")
                .commit();
        LocalSettingsProfiles settings = new LocalSettingsProfiles(context);
        JSONObject profiles = new JSONObject(settings.getProfilesJson());
        assertEquals("default", profiles.getString("active_profile_id"));
        JSONArray list = profiles.getJSONArray("profiles");
        assertEquals("default", list.getJSONObject(0).getString("id"));
        assertEquals("Principal", list.getJSONObject(0).getString("name"));
        assertEquals("tv", list.getJSONObject(1).getString("id"));
        assertEquals(10, new JSONObject(settings.getStatus()).getInt("settings_count"));
    }
}
