package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EpisodeJsonTest {
    /** What the series-info call does with a provider answer: the seasons found under "episodes". */
    private static LinkedHashMap<String, JSONArray> seasonsOf(String answer) throws Exception {
        JSONObject body = MediaHelper.parseJsonObject(answer);
        LinkedHashMap<String, JSONArray> seasons = new LinkedHashMap<>();
        MediaHelper.collectEpisodes(seasons, MediaHelper.toEpisodesObject(body.opt("episodes")), "1", 0);
        return seasons;
    }

    @Test
    public void episodesKeyedBySeasonAreNormalised() throws Exception {
        LinkedHashMap<String, JSONArray> seasons = seasonsOf("{\"info\":{\"name\":\"Show\"},\"episodes\":{"
                + "\"1\":[{\"id\":\"101\",\"episode_num\":1,\"title\":\" Pilot \",\"container_extension\":\"mkv\","
                + "\"info\":{\"plot\":\"It starts\"}},{\"id\":\"102\",\"episode_num\":2,\"name\":\"Second\"}],"
                + "\"2\":[{\"stream_id\":201,\"episode_number\":\"1\",\"season\":\"2\",\"plot\":\"Own plot\","
                + "\"stream_url\":\"http://127.0.0.1/s/201.mp4\"}]}}");

        assertEquals(new ArrayList<>(java.util.Arrays.asList("1", "2")), new ArrayList<>(seasons.keySet()));
        JSONObject pilot = seasons.get("1").getJSONObject(0);
        assertEquals("101", pilot.getString("id"));
        assertEquals("101", pilot.getString("episode_id"));
        assertEquals("1", pilot.getString("episode_num"));
        assertEquals("Pilot", pilot.getString("title"));
        assertEquals("mkv", pilot.getString("container_extension"));
        assertEquals("1", pilot.getString("season"));
        assertEquals("It starts", pilot.getString("plot"));
        assertEquals("", pilot.getString("direct_source"));
        // Missing extension and plot get their defaults; "name" stands in for the title.
        JSONObject second = seasons.get("1").getJSONObject(1);
        assertEquals("Second", second.getString("title"));
        assertEquals("mp4", second.getString("container_extension"));
        assertEquals("", second.getString("plot"));
        // Other spellings of the id, number, plot and URL are read too.
        JSONObject other = seasons.get("2").getJSONObject(0);
        assertEquals("201", other.getString("id"));
        assertEquals("1", other.getString("episode_num"));
        assertEquals("Episódio", other.getString("title"));
        assertEquals("Own plot", other.getString("plot"));
        assertEquals("http://127.0.0.1/s/201.mp4", other.getString("direct_source"));
    }

    @Test
    public void nestedArraysAndSeasonObjectsNameTheSeason() throws Exception {
        // An array of arrays numbers its seasons by position; an object with its own "season" and
        // "episodes" passes its season down; an entry's own season wins over both.
        LinkedHashMap<String, JSONArray> seasons = seasonsOf("{\"episodes\":["
                + "[{\"id\":\"a1\"}],"
                + "[{\"id\":\"b1\"},{\"id\":\"b2\",\"season_number\":\"7\"}],"
                + "{\"season\":\"5\",\"episodes\":[{\"id\":\"e1\"}]}]}");

        assertEquals(java.util.Arrays.asList("1", "2", "7", "5"), new ArrayList<>(seasons.keySet()));
        assertEquals("a1", seasons.get("1").getJSONObject(0).getString("id"));
        assertEquals("b1", seasons.get("2").getJSONObject(0).getString("id"));
        assertEquals("b2", seasons.get("7").getJSONObject(0).getString("id"));
        assertEquals("5", seasons.get("5").getJSONObject(0).getString("season"));
    }

    @Test
    public void entriesWithoutAnIdAndTooDeepNestingAreDropped() throws Exception {
        // Ten levels of arrays put the episode past the depth limit of 8.
        String deep = "[[[[[[[[[[{\"id\":\"deep\"}]]]]]]]]]]";
        LinkedHashMap<String, JSONArray> seasons = seasonsOf("{\"episodes\":[{\"title\":\"no id\"},{\"id\":\"null\"},"
                + "{\"id\":\"ok\"}," + deep + "]}");

        assertEquals(1, seasons.size());
        assertEquals(1, seasons.get("1").length());
        assertEquals("ok", seasons.get("1").getJSONObject(0).getString("id"));
    }

    @Test
    public void answersThatAreNotJsonObjectsAreUnwrappedOrRejected() throws Exception {
        assertNull(MediaHelper.parseJsonObject("{\"episodes\":[{\"id\""));
        assertNull(MediaHelper.parseJsonObject(null));
        // A bare word is a JSON string to the lenient tokener: neither object nor array, so empty.
        assertEquals(0, MediaHelper.parseJsonObject("maintenance").length());
        // A one-object array unwraps to the object; any other array is wrapped as the episodes.
        assertEquals("x", MediaHelper.parseJsonObject("[{\"id\":\"x\"}]").getString("id"));
        assertEquals(2, MediaHelper.parseJsonObject("[{\"id\":\"x\"},{\"id\":\"y\"}]").getJSONArray("episodes").length());
    }
}
