// Stand-in for the user's playlist provider (the IPTV server that CatalogSyncer and app.epg.PlaylistClient
// call): player_api.php and the /live, /movie and /series stream files. Every answer is built from the data
// file (catalog.json, see README "Stand-ins") and the request.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProviderStandIn extends StandInServer {
    /** Seconds of media in each HLS segment (media/seg0.ts, media/seg1.ts). */
    static final int SEGMENT_SECONDS = 2;
    /** Segments listed in a live playlist window. */
    static final int LIVE_WINDOW = 5;

    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private volatile Map<String, Object> catalog;
    private volatile long catalogLoadedAt; // epoch seconds: the catalog's Last-Modified
    private final byte[][] segments;
    private final byte[] transportStream;
    private final byte[] mp4;

    /** A provider serving stubs/standin/catalog.json. */
    public ProviderStandIn() {
        super("provider");
        useCatalog(new String(readData("catalog.json"), StandardCharsets.UTF_8));
        segments = new byte[][] {readData("media/seg0.ts"), readData("media/seg1.ts")};
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        for (byte[] segment : segments) {
            ts.writeBytes(segment);
        }
        transportStream = ts.toByteArray();
        mp4 = readData("media/sample.mp4");
    }

    /** Replaces the catalog with another data file of the same format (for tests of changed catalogs). */
    public void useCatalog(Path dataFile) throws IOException {
        useCatalog(Files.readString(dataFile, StandardCharsets.UTF_8));
    }

    /** Replaces the catalog with JSON text of the catalog.json format. */
    public void useCatalog(String json) {
        Map<String, Object> parsed = Json.parseObject(json);
        long now = System.currentTimeMillis() / 1000;
        // A new catalog always gets a later Last-Modified than the one it replaces.
        catalogLoadedAt = Math.max(now, catalogLoadedAt + 1);
        catalog = parsed;
    }

    /** The first account's username and password of the data file. */
    public String username() {
        return String.valueOf(accounts().get(0).get("username"));
    }

    public String password() {
        return String.valueOf(accounts().get(0).get("password"));
    }

    /** The 5xx (or other) status switch for player_api.php: every call until cleared. */
    public void failApi(int status) {
        failPath("/player_api.php", status);
    }

    /** The next {@code times} calls of player_api.php answer {@code status}. */
    public void failApi(int status, int times) {
        failPath("/player_api.php", status, times);
    }

    @Override
    protected void serve(Exchange ex) throws IOException {
        if (!ex.method.equals("GET") && !ex.method.equals("HEAD")) {
            ex.sendJson(405, error("method not allowed"));
            return;
        }
        String path = ex.path;
        if (path.equals("/player_api.php")) {
            playerApi(ex);
        } else if (path.startsWith("/live/") || path.startsWith("/movie/") || path.startsWith("/series/")) {
            stream(ex);
        } else if (path.startsWith("/images/") && path.endsWith(".png")) {
            String name = path.substring(8, path.length() - 4);
            int colour = 0xFF000000 | (name.hashCode() & 0x00FFFFFF);
            ex.send(200, "image/png", Png.image(Png.Shape.RECT, 60, 90, colour, colour), null);
        } else {
            ex.sendJson(404, error("not found"));
        }
    }

    // ---- player_api.php -------------------------------------------------------------------

    private void playerApi(Exchange ex) throws IOException {
        Map<String, Object> account = account(ex.params.get("username"), ex.params.get("password"));
        if (account == null) {
            Map<String, Object> userInfo = new LinkedHashMap<>();
            userInfo.put("auth", 0);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("user_info", userInfo);
            ex.sendJson(200, body);
            return;
        }
        String action = ex.params.getOrDefault("action", "");
        String categoryId = ex.params.get("category_id");
        Object body;
        boolean catalogData = true;
        switch (action) {
            case "":
                body = accountInfo(account);
                catalogData = false;
                break;
            case "get_live_categories":
                body = list("live_categories", null);
                break;
            case "get_live_streams":
                body = list("live_streams", categoryId);
                break;
            case "get_vod_categories":
                body = list("vod_categories", null);
                break;
            case "get_vod_streams":
                body = list("vod_streams", categoryId);
                break;
            case "get_series_categories":
                body = list("series_categories", null);
                break;
            case "get_series":
                body = list("series", categoryId);
                break;
            case "get_series_info":
                body = seriesInfo(ex.params.get("series_id"));
                break;
            case "get_short_epg":
                body = shortEpg(ex.params.get("stream_id"), ex.params.get("limit"));
                catalogData = false;
                break;
            default:
                ex.sendJson(400, error("unknown action " + action));
                return;
        }
        byte[] data = Json.write(withBase(body)).getBytes(StandardCharsets.UTF_8);
        String etag = "\"" + sha1(data).substring(0, 20) + "\"";
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("ETag", etag);
        headers.put("Cache-Control", "no-cache");
        if (catalogData) {
            headers.put("Last-Modified", httpDate(catalogLoadedAt));
        }
        if (notModified(ex, etag, catalogData)) {
            ex.send(304, null, null, headers);
        } else {
            ex.send(200, "application/json; charset=utf-8", data, headers);
        }
    }

    /** If-None-Match decides when present (RFC 9110); else If-Modified-Since against the catalog's date. */
    private boolean notModified(Exchange ex, String etag, boolean catalogData) {
        String ifNoneMatch = ex.header("If-None-Match");
        if (ifNoneMatch != null) {
            for (String tag : ifNoneMatch.split(",")) {
                String t = tag.trim();
                if (t.startsWith("W/")) {
                    t = t.substring(2);
                }
                if (t.equals("*") || t.equals(etag)) {
                    return true;
                }
            }
            return false;
        }
        String ifModifiedSince = ex.header("If-Modified-Since");
        if (ifModifiedSince != null && catalogData) {
            try {
                long since = ZonedDateTime.parse(ifModifiedSince.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
                return catalogLoadedAt <= since;
            } catch (DateTimeParseException e) {
                return false;
            }
        }
        return false;
    }

    private Map<String, Object> accountInfo(Map<String, Object> account) {
        long now = System.currentTimeMillis() / 1000;
        long expDays = account.get("exp_days") instanceof Number ? ((Number) account.get("exp_days")).longValue() : 365;
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", account.get("username"));
        user.put("password", account.get("password"));
        user.put("message", "");
        user.put("auth", 1);
        user.put("status", "Active");
        // exp_date is worked out again on every call as now plus exp_days (365 when absent), so it
        // keeps moving forward, and is_trial and active_cons are always "0", where a real provider
        // reports the account's own expiry and its current connections.
        user.put("exp_date", String.valueOf(now + expDays * 86400));
        user.put("is_trial", "0");
        user.put("active_cons", "0");
        user.put("created_at", String.valueOf(catalogLoadedAt));
        user.put("max_connections", String.valueOf(account.getOrDefault("max_connections", 1)));
        user.put("allowed_output_formats", List.of("m3u8", "ts"));
        Map<String, Object> server = new LinkedHashMap<>();
        server.put("url", "127.0.0.1");
        server.put("port", String.valueOf(port()));
        server.put("https_port", "");
        server.put("server_protocol", "http");
        server.put("rtmp_port", "");
        server.put("timezone", "UTC");
        server.put("timestamp_now", now);
        server.put("time_now", EPG_TIME.format(Instant.ofEpochSecond(now)));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("user_info", user);
        body.put("server_info", server);
        return body;
    }

    /** The section's objects, only those of {@code categoryId} when it is given. */
    private List<Object> list(String section, String categoryId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> item : objects(catalog.get(section))) {
            if (categoryId == null || categoryId.equals(String.valueOf(item.get("category_id")))) {
                out.add(item);
            }
        }
        return out;
    }

    private Object seriesInfo(String seriesId) {
        Map<String, Object> series = null;
        for (Map<String, Object> item : objects(catalog.get("series"))) {
            if (String.valueOf(item.get("series_id")).equals(seriesId)) {
                series = item;
            }
        }
        if (series == null) {
            return new ArrayList<>(); // what such servers send for an unknown id
        }
        Map<String, Object> bySeason = map(map(catalog.get("episodes")).get(seriesId));
        List<Object> seasons = new ArrayList<>();
        Map<String, Object> episodes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> season : bySeason.entrySet()) {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> episode : objects(season.getValue())) {
                Map<String, Object> copy = new LinkedHashMap<>(episode);
                copy.put("season", Long.parseLong(season.getKey()));
                copy.putIfAbsent("direct_source", "");
                list.add(copy);
            }
            episodes.put(season.getKey(), list);
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("season_number", Long.parseLong(season.getKey()));
            // Every season is named "Temporada N" and takes the series cover, rather than season
            // data of its own.
            s.put("name", "Temporada " + season.getKey());
            s.put("episode_count", list.size());
            s.put("cover", series.get("cover"));
            seasons.add(s);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("seasons", seasons);
        body.put("info", series);
        body.put("episodes", episodes);
        return body;
    }

    /**
     * The channel's programmes still running or to come, at most {@code limit} (default 4). Their times
     * are {@code start_min}/{@code duration_min} from the start of the current half hour, so a programme
     * with start_min 0 and duration_min 30 is always the one on now.
     */
    private Object shortEpg(String streamId, String limitText) {
        int limit = 4;
        try {
            limit = Math.max(1, Integer.parseInt(limitText));
        } catch (RuntimeException ignored) {
            // default
        }
        String epgChannelId = "";
        for (Map<String, Object> item : objects(catalog.get("live_streams"))) {
            if (String.valueOf(item.get("stream_id")).equals(streamId)) {
                epgChannelId = String.valueOf(item.get("epg_channel_id"));
            }
        }
        long now = System.currentTimeMillis() / 1000;
        long anchor = now - now % 1800;
        List<Object> listings = new ArrayList<>();
        int index = 0;
        for (Map<String, Object> programme : objects(map(catalog.get("epg")).get(streamId))) {
            long start = anchor + number(programme.get("start_min")) * 60;
            long stop = start + number(programme.get("duration_min")) * 60;
            index++;
            if (stop <= now || listings.size() >= limit) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", streamId + "-" + index);
            // epg_id is always "1" and lang always "pt" on every row, whatever the programme.
            row.put("epg_id", "1");
            row.put("title", base64(String.valueOf(programme.get("title"))));
            row.put("lang", "pt");
            row.put("start", EPG_TIME.format(Instant.ofEpochSecond(start)));
            row.put("end", EPG_TIME.format(Instant.ofEpochSecond(stop)));
            row.put("description", base64(String.valueOf(programme.getOrDefault("description", ""))));
            row.put("channel_id", epgChannelId);
            row.put("start_timestamp", String.valueOf(start));
            row.put("stop_timestamp", String.valueOf(stop));
            listings.add(row);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("epg_listings", listings);
        return body;
    }

    // ---- stream files ---------------------------------------------------------------------

    /**
     * /live/U/P/ID.m3u8 (a live HLS window), /live/U/P/ID.ts (MPEG-TS), /movie/U/P/ID.EXT and
     * /series/U/P/EPISODE.EXT (EXT mp4, m4v, ts or m3u8), and the HLS segments ID/N.ts below them.
     */
    private void stream(Exchange ex) throws IOException {
        String[] parts = ex.path.substring(1).split("/", -1);
        if (parts.length != 4 && parts.length != 5) {
            ex.sendJson(404, error("not found"));
            return;
        }
        String kind = parts[0];
        if (account(decodeSegment(parts[1]), decodeSegment(parts[2])) == null) {
            ex.sendJson(401, error("invalid credentials"));
            return;
        }
        String file = decodeSegment(parts[3]);
        String segment = parts.length == 5 ? decodeSegment(parts[4]) : null;
        String id = segment != null ? file : file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        if (!exists(kind, id)) {
            ex.sendJson(404, error("no such stream"));
            return;
        }
        if (segment != null) {
            // An HLS segment: N.ts, the N-th of an endless run of seg0, seg1, seg0, ...
            long n;
            try {
                n = segment.endsWith(".ts") ? Long.parseLong(segment.substring(0, segment.length() - 3)) : -1;
            } catch (NumberFormatException e) {
                n = -1;
            }
            if (n < 0 || (!kind.equals("live") && n >= segments.length)) {
                ex.sendJson(404, error("no such segment"));
                return;
            }
            ex.sendFile(segments[(int) (n % segments.length)], "video/mp2t");
            return;
        }
        String ext = file.contains(".") ? file.substring(file.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "m3u8":
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("Cache-Control", "no-cache");
                String playlist = kind.equals("live") ? livePlaylist(id) : vodPlaylist(id);
                ex.send(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8), headers);
                break;
            // Every stream id gets the same media here: .ts is always the two segments joined and
            // mp4/m4v always sample.mp4, where a real provider serves each stream's own media.
            case "ts":
                ex.sendFile(transportStream, "video/mp2t");
                break;
            case "mp4":
            case "m4v":
                if (kind.equals("live")) {
                    ex.sendJson(404, error("live streams are m3u8 or ts"));
                } else {
                    ex.sendFile(mp4, "video/mp4");
                }
                break;
            default:
                ex.sendJson(404, error("unsupported container " + ext));
        }
    }

    /**
     * A sliding live window over an endless run of the two segments: segment N is seg(N mod 2), and a
     * discontinuity starts each new run, since its timestamps start again.
     */
    private String livePlaylist(String id) {
        long newest = System.currentTimeMillis() / 1000 / SEGMENT_SECONDS;
        long first = Math.max(0, newest - LIVE_WINDOW + 1);
        int runLength = segments.length;
        long discontinuitySequence = first / runLength - (first > 0 && first % runLength == 0 ? 1 : 0);
        StringBuilder m3u8 = new StringBuilder();
        m3u8.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append('\n');
        m3u8.append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        m3u8.append("#EXT-X-DISCONTINUITY-SEQUENCE:").append(discontinuitySequence).append('\n');
        for (long n = first; n <= newest; n++) {
            if (n > 0 && n % runLength == 0) {
                m3u8.append("#EXT-X-DISCONTINUITY\n");
            }
            m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".000,\n").append(id).append('/').append(n).append(".ts\n");
        }
        return m3u8.toString();
    }

    private String vodPlaylist(String id) {
        StringBuilder m3u8 = new StringBuilder();
        m3u8.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS).append('\n');
        m3u8.append("#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int n = 0; n < segments.length; n++) {
            m3u8.append("#EXTINF:").append(SEGMENT_SECONDS).append(".000,\n").append(id).append('/').append(n).append(".ts\n");
        }
        m3u8.append("#EXT-X-ENDLIST\n");
        return m3u8.toString();
    }

    private boolean exists(String kind, String id) {
        switch (kind) {
            case "live":
                return has("live_streams", "stream_id", id);
            case "movie":
                return has("vod_streams", "stream_id", id);
            case "series":
                for (Object seasons : map(catalog.get("episodes")).values()) {
                    for (Object episodes : map(seasons).values()) {
                        for (Map<String, Object> episode : objects(episodes)) {
                            if (String.valueOf(episode.get("id")).equals(id)) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            default:
                return false;
        }
    }

    private boolean has(String section, String key, String id) {
        for (Map<String, Object> item : objects(catalog.get(section))) {
            if (String.valueOf(item.get(key)).equals(id)) {
                return true;
            }
        }
        return false;
    }

    // ---- helpers --------------------------------------------------------------------------

    private List<Map<String, Object>> accounts() {
        return objects(catalog.get("accounts"));
    }

    private Map<String, Object> account(String username, String password) {
        if (username == null || password == null) {
            return null;
        }
        for (Map<String, Object> account : accounts()) {
            if (username.equals(account.get("username")) && password.equals(account.get("password"))) {
                return account;
            }
        }
        return null;
    }

    /** A copy of {@code value} in which "{base}" in every string is this server's base URL. */
    private Object withBase(Object value) {
        if (value instanceof String) {
            return ((String) value).replace("{base}", baseUrl());
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            ((Map<?, ?>) value).forEach((k, v) -> copy.put(String.valueOf(k), withBase(v)));
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object v : (List<?>) value) {
                copy.add(withBase(v));
            }
            return copy;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> objects(Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List<Object>) value) {
                if (item instanceof Map) {
                    out.add((Map<String, Object>) item);
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ok", false);
        body.put("error", message);
        return body;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String httpDate(long epochSeconds) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochSecond(epochSeconds).atZone(ZoneOffset.UTC));
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
