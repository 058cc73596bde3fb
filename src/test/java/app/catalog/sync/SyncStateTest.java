/*
 * Checks that SyncState's final mask argument puts some constructor values back to their defaults,
 * and that toJson writes the fields, a null error and a per-section readiness object.
 */
package app.catalog.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncStateTest {
    @Test
    public void defaultsMaskResetsOnlyItsArgumentsAndJsonKeepsANullError() throws Exception {
        // Stage, message and error are passed as "live", "Canais" and "x", yet the JSON reads
        // idle, empty and null, while running, percent and the 3 keep the values passed.
        SyncState state = new SyncState(true, 40, "live", "Canais", 4, 10, "x", 5L, 3, 1, "live", 12 | 0x40);
        JSONObject json = new JSONObject(state.toJson());
        assertTrue(json.getBoolean("running"));
        assertEquals(40, json.getInt("percent"));
        assertEquals("idle", json.getString("stage"));
        assertEquals("", json.getString("message"));
        // has together with isNull: the key must be present and hold JSON null, not be left out.
        assertTrue(json.has("error") && json.isNull("error"));
        assertEquals(3, json.getInt("inserted_or_updated"));
        assertFalse(json.getJSONObject("sections").getJSONObject("live").getBoolean("ready"));
    }
}
