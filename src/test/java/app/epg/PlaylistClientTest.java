/*
 * Runs PlaylistClient against a local provider server that records each request. It covers a
 * category's channel list, the short EPG around now and the stream URLs built from the session,
 * plus the failures for a refused login, a blank password, a server error and an id without
 * digits. EPG answers are cached per channel id and resolved streams are kept per channel, so
 * repeat calls send no request. The last test parses player metadata into a channel list and a
 * clamped index without any network.
 */
package app.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ProviderStandIn;
import standin.StandInServer;

/** The live data of the player: channels of a category, the short EPG and the stream URLs, from the provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistClientTest {
    private ProviderStandIn provider;
    private PlaylistClient client;

    @Before
    public void startProvider() throws Exception {
        provider = new ProviderStandIn();
        provider.start();
        // Each test gets a fresh server and client, so request counts start at zero.
        client = new PlaylistClient(provider.baseUrl(), provider.username(), provider.password());
    }

    @After
    public void stopProvider() {
        provider.stop();
    }

    @Test
    public void zapsIntoACategoryWithItsEpgAndStream() throws Exception {
        List<Channel> channels = client.fetchChannelList(new Category("1", "Notícias"));

        assertEquals(2, channels.size());
        Channel first = channels.get(0);
        assertEquals("101", first.id);
        assertEquals("Notícias 24h", first.name);
        assertEquals("1", first.categoryId);
        assertEquals("noticias24.br", first.epgChannelId);
        assertEquals(provider.baseUrl() + "/images/live-101.png", first.icon);
        // The first player_api.php request carries the live streams action, the category id and
        // the app's User-Agent.
        StandInServer.Request request = provider.requests("/player_api.php").get(0);
        assertEquals("get_live_streams", request.param("action"));
        assertEquals("1", request.param("category_id"));
        assertEquals("SAMPLETV-APP/18.1.79", request.header("User-Agent"));

        List<EpgRow> rows = client.fetchEpg(first);
        long now = System.currentTimeMillis() / 1000;
        EpgRow current = null;
        for (EpgRow row : rows) {
            // The current programme is the row that starts at or before now and stops after it,
            // with both timestamps in seconds.
            if (row.startTimestampSec <= now && now < row.stopTimestampSec) {
                current = row;
            }
        }
        assertNotNull(current);
        assertEquals("Jornal 24h", current.title);
        // startText holds the date and the time as digits separated by dashes, a space and colons.
        assertTrue(current.startText.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The EPG request is the second API call, and it asks for 4 entries.
        assertEquals("4", provider.requests("/player_api.php").get(1).param("limit"));

        ResolvedStream stream = client.buildStreamUrl(first);
        // Stream URLs are built as base URL, live, user, password and id, ending in .m3u8 for HLS
        // and .ts for the transport stream.
        assertEquals(provider.baseUrl() + "/live/standin/standin-pass/101.m3u8", stream.hlsUrl);
        assertEquals(provider.baseUrl() + "/live/standin/standin-pass/101.ts", stream.tsUrl);
        // The HLS URL is also fetched, to check that the server answers it with 200.
        HttpURLConnection playlist = (HttpURLConnection) new URL(stream.hlsUrl).openConnection();
        try {
            assertEquals(200, playlist.getResponseCode());
        } finally {
            playlist.disconnect();
        }
    }

    @Test
    public void refusedLoginFailsTheChannelList() throws Exception {
        PlaylistClient refused = new PlaylistClient(provider.baseUrl(), provider.username(), "wrong");
        try {
            refused.fetchChannelList(new Category("1", "Notícias"));
            fail("a refused login must fail");
        } catch (IllegalStateException expected) {
            // A refused login ends in an IllegalStateException carrying this message.
            assertEquals("Usuário ou senha recusados", expected.getMessage());
        }
    }

    @Test
    public void sessionWithABlankPartSendsNothing() throws Exception {
        PlaylistClient noPassword = new PlaylistClient(provider.baseUrl(), provider.username(), " ");
        try {
            // A password of one space counts as blank, so the client fails before sending any
            // request.
            noPassword.fetchEpg(new Channel("101", "Notícias 24h", "", "1", ""));
            fail("a blank password must fail");
        } catch (IllegalStateException expected) {
            assertEquals("Sessão da playlist não disponível", expected.getMessage());
        }
        assertEquals(0, provider.count("/player_api.php"));
    }

    @Test
    public void serverErrorsAndEmptyCategoriesAreReported() throws Exception {
        // The next API call answers 500, which the client reports as HTTP 500. The call after it
        // gets a normal answer.
        provider.failApi(500, 1);
        try {
            client.fetchChannelList(new Category("1", "Notícias"));
            fail("HTTP 500 must fail");
        } catch (IllegalStateException expected) {
            assertEquals("HTTP 500", expected.getMessage());
        }
        // An unknown category yields an empty list, not an error.
        assertTrue(client.fetchChannelList(new Category("99", "Vazia")).isEmpty());
    }

    @Test
    public void epgIsServedFromTheCacheForThirtySeconds() throws Exception {
        Channel channel = new Channel("102", "Jornal da Cidade", "", "1", "");
        // Nothing is cached for the channel before its first fetch.
        assertNull(client.cachedEpg("102"));
        List<EpgRow> rows = client.fetchEpg(channel);
        assertFalse(rows.isEmpty());
        assertEquals(rows.size(), client.fetchEpg(channel).size());
        // Two fetches send only one request, because the second is served from the cache.
        assertEquals(1, provider.count("/player_api.php"));
        assertEquals(rows.size(), client.cachedEpg("102").size());
    }

    @Test
    public void streamUrlsUseTheDigitsOfTheIdAndPathEncoding() throws Exception {
        // The trailing slash on the base URL is dropped. User and password are percent-encoded as
        // path parts, so a space becomes %20 and a plus becomes %2B.
        PlaylistClient spaced = new PlaylistClient(provider.baseUrl() + "/", "ana maria", "p+ss");
        ResolvedStream stream = spaced.buildStreamUrl(new Channel("ch-12a3", "Canal", "", "1", ""));
        // Only the digits of ch-12a3 are kept, which gives stream id 123.
        assertEquals(provider.baseUrl() + "/live/ana%20maria/p%2Bss/123.m3u8", stream.hlsUrl);
        // resolveStream for a channel with the same id returns the very object built before,
        // whatever the channel's name.
        assertSame(stream, spaced.resolveStream(new Channel("ch-12a3", "Outro", "", "1", "")));
        try {
            // abc contains no digits, so no stream id can be built.
            spaced.buildStreamUrl(new Channel("abc", "Canal", "", "1", ""));
            fail("an id without digits must fail");
        } catch (IllegalStateException expected) {
            assertEquals("ID de canal inválido", expected.getMessage());
        }
    }

    @Test
    public void liveQueueOfThePlayerMetadataIsReadWithAClampedIndex() throws Exception {
        JSONObject metadata = new JSONObject()
                .put("liveQueue", new JSONArray()
                        .put(new JSONObject().put("stream_id", "201").put("title", "Esporte Total").put("category_id", "2"))
                        .put(new JSONObject().put("id", " ").put("name", "sem id"))
                        .put(new JSONObject().put("id", "202").put("name", "Arena Esportes")))
                .put("liveIndex", 7);
        // The entry with a blank id is dropped, and both the stream_id/title/category_id and the
        // id/name key sets are read. liveIndex 7 is clamped to 1, the last of the two channels.
        core.ValuePair queue = PlaylistClient.parseChannelList(metadata);
        List<?> channels = (List<?>) queue.first;
        assertEquals(2, channels.size());
        assertEquals("Esporte Total", ((Channel) channels.get(0)).name);
        assertEquals("2", ((Channel) channels.get(0)).categoryId);
        assertEquals(1, ((Number) queue.second).intValue());
    }
}
