/*
 * Checks PosterCache against a provider server that serves PNG images. Proxy URLs download on
 * interception with a CORS header and a fixed User-Agent, and later requests are served from disk
 * and counted as hits. A plain image URL is never downloaded on a miss unless cacheImage is
 * called. Pages and images over the size cap are not cached, and once the byte budget is exceeded
 * the least recently modified file is removed. Each test builds its cache on a fresh activity and
 * a single-thread executor.
 */
package privania.posters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;

import com.garleria.tv.MainActivity;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ProviderStandIn;

/** The poster disk cache behind the WebView: misses download through the proxy URL, hits come from disk. */
@RunWith(RobolectricTestRunner.class)
public class PosterCacheTest {
    /**
     * The first four bytes of the PNG file signature.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};

    private ProviderStandIn provider;
    private MainActivity activity;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Before
    public void start() throws Exception {
        provider = new ProviderStandIn();
        provider.start();
        activity = Robolectric.buildActivity(MainActivity.class).get();
    }

    @After
    public void stop() {
        executor.shutdownNow();
        provider.stop();
    }

    private String poster(String name) {
        return provider.baseUrl() + "/images/" + name + ".png";
    }

    @Test
    public void proxiedPosterIsDownloadedOnceThenServedFromDisk() throws Exception {
        // The first argument is the total byte budget and the last caps a single image: 1 << 20 is
        // 1,048,576 bytes and 1 << 16 is 65,536.
        PosterCache cache = new PosterCache(activity, executor, 1 << 20, 2, 1 << 16);
        String proxy = cache.toProxyUrl(poster("movie-1001"));
        assertTrue(proxy.startsWith("https://appassets.androidplatform.net/privania-poster?src="));

        // A miss on a proxy URL is downloaded during interception and returned directly.
        WebResourceResponse first = cache.interceptRequest(proxy);
        assertEquals("image/png", first.getMimeType());
        assertEquals("*", first.getResponseHeaders().get("Access-Control-Allow-Origin"));
        byte[] head = new byte[4];
        try (InputStream data = first.getData()) {
            assertEquals(4, data.read(head));
        }
        assertArrayEquals(PNG_SIGNATURE, head);
        assertEquals("PrivaNia-Android-PosterCache/18.1.58",
                provider.requests("/images/movie-1001.png").get(0).header("User-Agent"));

        // Served from disk: the provider count stays at 1 and the hits count is 1.
        WebResourceResponse second = cache.getCachedResponse(proxy);
        second.getData().close();
        assertEquals(1, provider.count("/images/movie-1001.png"));
        JSONObject stats = new JSONObject(cache.getStats());
        assertEquals(1, stats.getInt("entries"));
        assertEquals(1, stats.getInt("hits"));
    }

    @Test
    public void plainImageUrlMissIsLeftToTheWebView() throws Exception {
        PosterCache cache = new PosterCache(activity, executor, 1 << 20, 2, 1 << 16);
        // A miss on a plain URL returns null without downloading, which leaves the fetch to the
        // WebView, and is counted as a miss.
        assertNull(cache.getCachedResponse(poster("series-3001")));
        assertEquals(0, provider.count("/images/series-3001.png"));
        assertEquals(1, new JSONObject(cache.getStats()).getInt("misses"));

        // cacheImage downloads explicitly; afterwards the plain URL hits.
        assertTrue(cache.cacheImage(poster("series-3001")));
        WebResourceResponse hit = cache.getCachedResponse(poster("series-3001"));
        hit.getData().close();
        assertEquals("image/png", hit.getMimeType());
    }

    @Test
    public void pagesAndOversizedImagesAreNotCached() throws Exception {
        PosterCache small = new PosterCache(activity, executor, 1 << 20, 2, 10);
        String page = provider.baseUrl() + "/player_api.php";
        // A non-image URL comes back unchanged from toProxyUrl and is never cached.
        assertEquals(page, small.toProxyUrl(page));
        assertNull(small.getCachedResponse(page));
        // With a 10-byte cap the poster is refused, so neither the plain nor the proxy lookup
        // finds it.
        assertFalse(small.cacheImage(poster("live-101")));
        assertNull(small.getCachedResponse(small.toProxyUrl(poster("live-101"))));
        assertEquals(0, new JSONObject(small.getStats()).getInt("entries"));
    }

    @Test
    public void leastRecentlyUsedPostersGoOnceTheCacheIsFull() throws Exception {
        PosterCache sizing = new PosterCache(activity, executor, 1 << 20, 2, 1 << 16);
        assertTrue(sizing.cacheImage(poster("live-102")));
        assertTrue(sizing.cacheImage(poster("live-201")));
        // Measures the combined size of two posters so the next cache's budget fits exactly two.
        // clear() then removes them before that cache is built.
        long twoFiles = sizing.fileForUrl(poster("live-102")).length() + sizing.fileForUrl(poster("live-201")).length();
        sizing.clear();

        PosterCache cache = new PosterCache(activity, executor, twoFiles, 2, 1 << 16);
        assertTrue(cache.cacheImage(poster("live-101")));
        // Backdating by a minute makes live-101 the oldest file.
        assertTrue(cache.fileForUrl(poster("live-101")).setLastModified(System.currentTimeMillis() - 60_000L));
        assertTrue(cache.cacheImage(poster("live-102")));
        // The third poster pushes the total past twoFiles, so the oldest one, live-101, is removed
        // and two entries remain.
        assertTrue(cache.cacheImage(poster("live-201")));
        assertFalse(cache.fileForUrl(poster("live-101")).exists());
        assertTrue(cache.fileForUrl(poster("live-201")).exists());
        assertEquals(2, new JSONObject(cache.getStats()).getInt("entries"));
    }
}
