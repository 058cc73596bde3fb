/*
 * Seeds six catalog rows before each test, then checks which remote ids each search variant
 * returns for the query bat, and in what order, under different limits. Variant 1 matches from the
 * start of searchText and variant 0 matches anywhere in it.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import com.bumptech.glide.c_2;
import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.PlayPlayDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two search queries as CatalogRepository runs them: prefix first, then contains, on searchText. */
@RunWith(RobolectricTestRunner.class)
public class CatalogSearchTest extends DatabaseTestBase {
    private CatalogDao dao;

    @Before
    public void fillCatalog() throws Exception {
        PlayPlayDatabase db = open();
        dao = db.catalogDao();
        // Row 6 contains the word bat but is of kind series, so a movies query must never return
        // it. Row 5 matches neither variant.
        run(() -> dao.insertBatch(Arrays.asList(
                item("1", "The Bat"), item("2", "Batman"), item("3", "bat"), item("4", "Acrobats"), item("5", "Cat"),
                new CatalogEntity("series", "6", null, "Bat Series", "bat series", "{}", 0L, 0L, 0L))));
    }

    private static CatalogEntity item(String id, String title) {
        // searchText is the lowercased title, so The Bat is stored as the bat and matches bat only
        // by containment, never as a prefix.
        return new CatalogEntity("movies", id, null, title, title.toLowerCase(), "{}", 0L, 0L, 0L);
    }

    private List<String> search(String query, int limit, int variant) throws Exception {
        List<?> rows = (List<?>) io(() -> c_2.y(dao.database, true, false, new CatalogSearchQuery("movies", query, limit, variant)));
        List<String> ids = new ArrayList<>();
        for (Object row : rows) {
            ids.add(((CatalogEntity) row).getRemoteId());
        }
        return ids;
    }

    @Test
    public void prefixSearchMatchesTheStartOfSearchTextByTitle() throws Exception {
        // Only bat and batman start with bat, and the exact row 3 comes first. Limit 1 therefore
        // keeps just 3.
        assertEquals(Arrays.asList("3", "2"), search("bat", 10, 1));
        assertEquals(Arrays.asList("3"), search("bat", 1, 1));
    }

    @Test
    public void containsSearchRanksExactThenPrefixThenTheRest() throws Exception {
        // Four rows contain bat: the exact match 3, the prefix match 2, then 4 (acrobats) and 1
        // (the bat). Limit 2 cuts the list after the ranked head.
        assertEquals(Arrays.asList("3", "2", "4", "1"), search("bat", 10, 0));
        assertEquals(Arrays.asList("3", "2"), search("bat", 2, 0));
    }
}
