/*
 * Seeds an in-memory Room database with five movies, one watch-history row, a favourite and a
 * non-favourite library row, then checks the JSON that RecommendationCache.recommend returns.
 * Scores come from category and title-token weights derived from those signals. Unseen items get a
 * bonus and the watched title a penalty, and every item carries its score and a reason. The tests
 * also cover paging over one ranking, caching of answers until clearCache, a kind with no
 * candidates, and an unknown kind.
 */
package app.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;

import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.PlayPlayDatabase;
import com.garleria.tv.database.PlaybackStateEntity;
import com.garleria.tv.database.UserLibraryEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendationCacheTest {
    // A multiple of 100000, so the updatedAt tie-breaker adds nothing to the scores.
    private static final long UPDATED_AT = 1_700_000_000_000L;
    private Context context;
    private PlayPlayDatabase database;

    @Before
    public void seed() {
        context = RuntimeEnvironment.getApplication();
        // allowMainThreadQueries because the DAOs and the engine are called directly on the test
        // thread.
        database = Room.inMemoryDatabaseBuilder(context, PlayPlayDatabase.class).allowMainThreadQueries().build();
        database.catalogDao().replaceItems(Arrays.asList(
                movie("m1", "Star Hunter", "c1"),
                movie("m2", "Star Voyage", "c1"),
                movie("m3", "Quiet River", "c2"),
                movie("m4", "Deep Ocean", "c3"),
                movie("m5", "Hunter Moon", "c3")));
        // Watched to the end three times: weight 0.15 * 3 + 1.25 = 1.7 for category c1 and 0.35 of it
        // for each title token.
        database.playbackDao().upsert(new PlaybackStateEntity("movie", "m1", "Star Hunter", null,
                "{\"category_id\":\"c1\",\"name\":\"Star Hunter\"}", 5000L, 5000L, true, 3, UPDATED_AT, "synced"));
        // A series in the history says nothing about movies.
        database.playbackDao().upsert(new PlaybackStateEntity("series", "s1", "Hunter Series", null,
                "{\"category_id\":\"c3\",\"name\":\"Hunter Series\"}", 0L, 0L, false, 5, UPDATED_AT - 1000, "synced"));
        // A favourite weighs 2.0; a library row that is no favourite weighs nothing.
        database.libraryDao().upsert(new UserLibraryEntity("movies", "m3", "Quiet River", null,
                "{\"categoryId\":\"c2\",\"title\":\"Quiet River\"}", true, UPDATED_AT, "synced"));
        database.libraryDao().upsert(new UserLibraryEntity("movies", "m4", "Deep Ocean", null,
                "{\"category_id\":\"c3\",\"name\":\"Deep Ocean\"}", false, UPDATED_AT, "synced"));
    }

    @After
    public void close() {
        database.close();
    }

    private static CatalogEntity movie(String id, String title, String category) {
        String payload = "{\"stream_id\":\"" + id + "\",\"name\":\"" + title + "\",\"category_id\":\"" + category + "\"}";
        // The payload repeats the id under stream_id, which is the field ids() reads back from the
        // answer.
        return new CatalogEntity("movies", id, category, title, title.toLowerCase(), payload, 0L, UPDATED_AT, 1L);
    }

    private static List<String> ids(JSONArray items) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            ids.add(items.getJSONObject(i).getString("stream_id"));
        }
        return ids;
    }

    @Test
    public void recommendationsAreRankedAndExplainedFromHistoryAndFavourites() throws Exception {
        // "vod" is accepted and reported back as the kind "movies".
        JSONObject answer = new JSONObject(new RecommendationCache(context, database).recommend("vod", 10, 0));

        assertTrue(answer.getBoolean("ok"));
        assertEquals("local_explainable_recommendations", answer.getString("engine"));
        assertEquals("movies", answer.getString("kind"));
        assertTrue(answer.getBoolean("personalized"));
        // Two signals, matching the m1 history row and the m3 favourite; the m3 favourite's
        // categoryId and title keys are read like category_id and name.
        assertEquals(2, answer.getInt("signals_count"));
        assertEquals(5, answer.getInt("total_candidates"));
        JSONArray items = answer.getJSONArray("items");
        // The m1 trace: category 5.1 plus "star" and "hunter" at 0.595 each makes 6.29; with no
        // unseen bonus and minus 4 it falls to 2.29.
        assertEquals(Arrays.asList("m3", "m2", "m1", "m5", "m4"), ids(items));
        // favourite's category (3 * 2.0) + its tokens (0.7 + 0.7) + unseen (1.25)
        assertReason(items.getJSONObject(0), 8.65, "categorias_que_voce_assiste");
        // watched category (3 * 1.7) + "star" (0.595) + unseen
        assertReason(items.getJSONObject(1), 6.945, "titulos_semelhantes");
        // the watched movie itself is pushed down by 4
        assertReason(items.getJSONObject(2), 2.29, "reassistir");
        // Hunter Moon scores only the "hunter" token (0.595) plus the unseen bonus; its c3
        // category gains nothing from the series row or the non-favourite row.
        assertReason(items.getJSONObject(3), 1.845, "titulos_semelhantes");
        // Deep Ocean matches no signal, so only the 1.25 unseen bonus remains.
        assertReason(items.getJSONObject(4), 1.25, "descoberta_local");
    }

    private static void assertReason(JSONObject item, double score, String reason) throws Exception {
        // The 0.0011 tolerance absorbs floating-point rounding in sums such as 6.945.
        assertEquals(score, item.getDouble("_recommendation_score"), 0.0011);
        assertEquals(reason, item.getString("_recommendation_reason"));
    }

    @Test
    public void pagesComeFromTheSameRanking() throws Exception {
        JSONObject page = new JSONObject(new RecommendationCache(context, database).recommend("movies", 2, 1));

        // Offset 1 with limit 2 skips m3 and returns ranks two and three; has_more holds because
        // m5 and m4 remain.
        assertEquals(Arrays.asList("m2", "m1"), ids(page.getJSONArray("items")));
        assertEquals(1, page.getInt("offset"));
        assertTrue(page.getBoolean("has_more"));
    }

    @Test
    public void answersAreCachedUntilCleared() throws Exception {
        RecommendationCache engine = new RecommendationCache(context, database);
        String first = engine.recommend("movies", 10, 0);
        // replaceItems adds m6 without dropping the others, as the later count of 6 shows; the
        // cached answer must not reflect it.
        database.catalogDao().replaceItems(Arrays.asList(movie("m6", "Star Dust", "c2")));

        assertEquals(first, engine.recommend("movies", 10, 0));
        assertEquals(1, new JSONObject(engine.cacheStats()).getInt("cache_entries"));
        JSONObject cleared = new JSONObject(engine.clearCache());
        // The single cached answer is the one entry cleared.
        assertEquals(1, cleared.getInt("cleared"));
        JSONObject fresh = new JSONObject(engine.recommend("movies", 10, 0));
        assertEquals(6, fresh.getInt("total_candidates"));
        // m6 ranks second: its favourite c2 category (6.0) plus "star" (0.595) plus the unseen
        // bonus (1.25) gives 7.845, between m3 and m2.
        assertEquals("m6", fresh.getJSONArray("items").getJSONObject(1).getString("stream_id"));
    }

    @Test
    public void withoutSignalsEverythingIsDiscoveryAndUnknownKindsAreRejected() throws Exception {
        RecommendationCache engine = new RecommendationCache(context, database);
        // No live catalog rows were seeded, so there are no candidates and the answer is not
        // personalized.
        JSONObject live = new JSONObject(engine.recommend("channels", 10, 0));
        assertFalse(live.getBoolean("personalized"));
        assertEquals(0, live.getInt("total_candidates"));

        // An unrecognised kind gives ok false with error "invalid_kind" instead of throwing.
        JSONObject error = new JSONObject(engine.recommend("radio", 10, 0));
        assertFalse(error.getBoolean("ok"));
        assertEquals("invalid_kind", error.getString("error"));
    }
}
