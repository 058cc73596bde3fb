/*
 * Talks to a player_api.php playlist server over OkHttp. buildApiUrl and executeRequest feed
 * fetchChannelList and fetchEpg, which turn the JSON into Channel and EpgRow lists. buildStreamUrl
 * builds live .m3u8 and .ts URLs from the stored credentials, and checkSession runs before any
 * network use. Resolved streams and EPG rows are kept per channel id in the two LruMap fields,
 * touched only while holding the instance lock, and EPG rows are reused for 30 s. The second
 * constructor, updateEntries and getColorStateList cast the same six Object fields to other types,
 * and static helpers build drawables and color lists, match queue items to playback, and parse a
 * saved live queue.
 */
package app.epg;

import T.f0_2;
import T.i0_2;
import T.q_2;

import W.C_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.util.Base64;
import android.view.Surface;

import androidx.media3.exoplayer.mediacodec.LoudnessCodecController;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.core.graphics.ColorUtils;

import c3.w_2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import m.L0_2;
import m.Q0_2;

import o0.E_2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import r2.I_2;
import r2.K_2;

import v3.m_2;
import v3.n_2;

public final class PlaylistClient {

    /**
     * Each field is typed Object because each method group casts it differently. The playlist
     * methods need Strings and an OkHttpClient, the second constructor stores codec setup values,
     * updateEntries needs timeline entries and maps, and getColorStateList needs int arrays. An
     * instance only works with the methods whose casts match what it was built with.
     */
    public Object baseUrl;
    public Object username;
    public Object password;
    public Object httpClient;
    public Object channelCache;
    public Object epgCache;

    /**
     * Connections time out after 8 s and reads after 12 s. channelCache maps a channel id to a
     * ResolvedStream and epgCache maps it to a CachedEpg, as getCachedChannel and fetchEpg read
     * them.
     */
    public PlaylistClient(String baseUrl, String username, String password) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(8L, unit);
        builder.readTimeout(12L, unit);
        OkHttpClient client = builder.build();
        this.baseUrl = baseUrl;
        this.username = username;
        this.password = password;
        this.httpClient = client;
        this.channelCache = new LruMap(16, 0.75f, true, 1);
        this.epgCache = new LruMap(12, 0.75f, true, 0);
    }

    /**
     * Linear scan that stops at the first equal element, so an empty array gives false.
     * getColorStateList uses it for its resource-id arrays.
     */
    public static boolean containsInt(int[] array, int value) {
        for (int candidate : array) {
            if (candidate == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes only when R is false for all three strings. Both fetch methods and buildStreamUrl
     * call it before building any URL, so a missing credential fails here instead of inside URL
     * encoding.
     */
    public void checkSession() {
        if (v3.f_2.R((String) this.baseUrl) || v3.f_2.R((String) this.username) || v3.f_2.R((String) this.password)) {
            throw new IllegalStateException("Sessão da playlist não disponível");
        }
    }

    /**
     * Leaves every field null; a caller must set the fields before using any instance method.
     */
    public PlaylistClient() {
    }

    /**
     * Stores the six codec setup values by position, with no network client or caches. The
     * playlist methods' String and OkHttpClient casts therefore do not apply to an instance built
     * here.
     */
    public PlaylistClient(MediaCodecInfo codecInfo, MediaFormat mediaFormat, q_2 format, Surface surface, MediaCrypto crypto, LoudnessCodecController codecController) {
        this.baseUrl = codecInfo;
        this.username = mediaFormat;
        this.password = format;
        this.httpClient = surface;
        this.channelCache = crypto;
        this.epgCache = codecController;
    }

    /**
     * Form encoding: a space becomes '+' and reserved characters become %XX, so "a b&c" gives
     * "a+b%26c". The checked exception comes from naming the charset by string.
     */
    public static String urlEncode(String value) throws java.io.UnsupportedEncodingException {
        String encoded = java.net.URLEncoder.encode(value, "UTF-8");
        return encoded;
    }

    /**
     * Query order is username, password and action, then each extra parameter in the map's
     * iteration order, with every key and value encoded by urlEncode. For action get_short_epg and
     * params {stream_id=5, limit=4}, the query part is
     * "?username=…&password=…&action=get_short_epg&stream_id=5&limit=4". Keys and values are cast
     * to String, so the map must hold only strings.
     */
    public String buildApiUrl(String action, Map params) throws java.io.UnsupportedEncodingException {
        StringBuilder ab = new StringBuilder();
        char[] chars = new char[1];
        chars[0] = '/';
        ab.append(v3.f_2.d0((String) this.baseUrl, chars));
        ab.append("/player_api.php?username=");
        ab.append(urlEncode((String) this.username));
        ab.append("&password=");
        ab.append(urlEncode((String) this.password));
        ab.append("&action=");
        ab.append(urlEncode(action));
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            ab.append('&');
            ab.append(urlEncode(key));
            ab.append('=');
            ab.append(urlEncode(value));
        }
        return ab.toString();
    }

    /**
     * execute() blocks the calling thread until the server answers or a timeout hits. Any status
     * outside 200–299 throws "HTTP <code>" before the body is read. A missing body is turned into
     * "" and then goes through the same R check as a real body.
     */
    public String executeRequest(String url) throws java.io.IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.header("User-Agent", "SAMPLETV-APP/18.1.79");
        Request request = requestBuilder.build();
        OkHttpClient client = (OkHttpClient) this.httpClient;
        Response response = client.newCall(request).execute();
        int code = response.code();
        String text;
        try {
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("HTTP " + code);
            }
            ResponseBody body = response.body();
            if (body != null) {
                // string() consumes the body, so the text can be read only once per response.
                text = body.string();
            } else {
                text = null;
            }
            if (text == null) {
                text = "";
            }
            if (v3.f_2.R(text)) {
                throw new IllegalStateException("Resposta vazia do servidor da lista");
            }
        } catch (Throwable e) {
            // Close the response while handing the failure on.
            try {
                throw e;
            } finally {
                com.bumptech.glide.d.c(response, e);
            }
        }
        // Only the success path reaches this close; every failure leaves through the catch above.
        response.close();
        return text;
    }

    /**
     * Synchronized on the same lock that buildStreamUrl takes for its put, so a read never
     * overlaps a write to channelCache.
     */
    public synchronized ResolvedStream getCachedChannel(String id) {
        return (ResolvedStream) ((LruMap) this.channelCache).get(id);
    }

    /**
     * Sends get_live_streams with the category's id and parses the body as a JSON array first. The
     * parse result, or a.a_2.e's value for the failure, is kept in root_, and a non-null h.a
     * result sends it to the object branch.
     */
    public ArrayList fetchChannelList(Category category) throws java.io.IOException {
        checkSession();
        String categoryId = category.id;
        String url = buildApiUrl("get_live_streams", w_2.M(new b3.f_2("category_id", categoryId)));
        String body = executeRequest(url);
        Object root_;
        try {
            root_ = new org.json.JSONArray(body);
        } catch (Throwable e) {
            root_ = a.a_2.e(e);
        }
        JSONObject root;
        if (b3.h.a(root_) != null) {
            // Some servers wrap the list in an object instead of returning a bare array.
            try {
                root_ = new JSONObject(body);
            } catch (Throwable e) {
                root_ = a.a_2.e(e);
            }
            if (b3.h.a(root_) != null) {
                throw new IllegalStateException("Resposta inválida do servidor da lista");
            }
            root = (JSONObject) root_;
            JSONObject userInfo = root.optJSONObject("user_info");
            // A missing auth key defaults to 1, so only an explicit auth of 0 counts as refused
            // credentials.
            if (userInfo != null && userInfo.optInt("auth", 1) == 0) {
                throw new IllegalStateException("Usuário ou senha recusados");
            }
            org.json.JSONArray data = root.optJSONArray("data");
            if (data == null) {
                // The message text is taken from "message", then from "error", then from a fixed
                // default.
                throw new IllegalStateException(root.optString("message", root.optString("error", "Resposta inesperada")));
            }
            root_ = data;
        }
        org.json.JSONArray channelsJson = (org.json.JSONArray) root_;
        int count = channelsJson.length();
        // The capacity is an upper bound: entries that are not objects, lack an id or belong to
        // another category are skipped.
        java.util.ArrayList result = new java.util.ArrayList(count);
        int length = channelsJson.length();
        for (int i = 0; i < length; i++) {
            JSONObject ch = channelsJson.optJSONObject(i);
            if (ch != null) {
                // stream_id is preferred over id. The value is run through b0, and an entry is
                // dropped when R is true for the result.
                String rawId = ch.optString("stream_id", ch.optString("id", ""));
                String id = v3.f_2.b0(rawId).toString();
                if (!v3.f_2.R(id)) {
                    String rawCategory = ch.optString("category_id", categoryId);
                    String channelCategoryId = v3.f_2.b0(rawCategory).toString();
                    // A channel whose category is missing gets the requested id through
                    // optString's fallback and is kept. With category "7" requested, an entry with
                    // "7" is kept and one with "9" is dropped.
                    if (v3.f_2.R(channelCategoryId) || channelCategoryId.equals(categoryId)) {
                        String rawName = ch.optString("name", ch.optString("title", "Canal"));
                        String rawIcon = ch.optString("stream_icon", ch.optString("icon", ""));
                        // A category for which R is true is replaced by the requested one, so
                        // every kept Channel carries a category.
                        if (v3.f_2.R(channelCategoryId)) {
                            channelCategoryId = categoryId;
                        }
                        String rawEpgId = ch.optString("epg_channel_id", ch.optString("epg_id", ""));
                        result.add(new Channel(id, rawName, rawIcon, channelCategoryId, rawEpgId));
                    }
                }
            }
        }
        return result;
    }

    /**
     * A cache hit returns before checkSession, so a cached URL is served even after the
     * credentials change.
     */
    public ResolvedStream buildStreamUrl(Channel channel) {
        try {
            ResolvedStream cached = getCachedChannel(channel.id);
            if (cached != null) {
                return cached;
            }
            checkSession();
            String streamId = channel.id;
            StringBuilder idBuilder = new StringBuilder();
            int count = streamId.length();
            // Only digit characters are kept: "ch-0042" gives "0042", and an id with no digits
            // ends in the "invalid channel ID" exception below.
            for (int i = 0; i < count; i++) {
                char c = streamId.charAt(i);
                if (Character.isDigit(c)) {
                    idBuilder.append(c);
                }
            }
            String numericId = idBuilder.toString();
            if (!v3.f_2.R(numericId)) {
                String base = v3.f_2.d0((String) this.baseUrl, '/');
                // Username and password are form-encoded and then passed through G with "+" and
                // "%20" before being placed in the URL path.
                String username = URLEncoder.encode((String) this.username, "UTF-8");
                username = n_2.G(username, "+", "%20");
                String encodedPassword = URLEncoder.encode((String) this.password, "UTF-8");
                encodedPassword = n_2.G(encodedPassword, "+", "%20");
                // Both URLs share one path and differ only in extension. For id "0042" the paths
                // end in "/live/<user>/<password>/0042.m3u8" and ".../0042.ts".
                String variant = base + "/live/" + username + "/" + encodedPassword + "/" + numericId + ".m3u8";
                String raw = base + "/live/" + username + "/" + encodedPassword + "/" + numericId + ".ts";
                ResolvedStream stream = new ResolvedStream(variant, raw);
                String cacheKey = channel.id;
                // Two threads can miss the cache at once; both build equal URLs and the later put
                // wins.
                synchronized (this) {
                    ((LruMap) this.channelCache).put(cacheKey, stream);
                }
                return stream;
            }
            throw new IllegalStateException("ID de canal inválido");
        } catch (Throwable thrown) {
            // rethrow lets a checked UnsupportedEncodingException leave without a throws clause,
            // and the throw keyword tells the compiler this path never falls through.
            throw rethrow(thrown);
        }
    }

    // Values above 10^10 are taken as milliseconds and turned into seconds.
    public static long parseTimestamp(Object value) {
        long seconds2;
        if (value == null || value.equals(org.json.JSONObject.NULL)) {
            return 0;
        }
        long seconds;
        if (value instanceof Number) {
            seconds = ((Number) value).longValue();
        } else {
            String raw = value.toString();
            String cleaned = v3.f_2.b0(raw).toString();
            Long parsed = m_2.C(cleaned);
            if (parsed == null) {
                return 0;
            }
            seconds = parsed.longValue();
        }
        if (seconds > 10000000000L) {
            seconds2 = seconds / 1000L;
        } else {
            seconds2 = seconds;
        }
        if (seconds2 <= 0) {
            return 0;
        }
        return seconds2;
    }

    /**
     * The clock is read before the network call, so a stored entry ages from the start of its
     * request. A hit counts as fresh when it is at most 30000 ms old.
     */
    public List fetchEpg(Channel channel) throws java.io.IOException {
        long nowEpochMillis = System.currentTimeMillis();
        synchronized (this) {
            CachedEpg cached = (CachedEpg) ((LruMap) this.epgCache).get(channel.id);
            if (cached != null) {
                if (nowEpochMillis - cached.createdAt <= 30000) {
                    return cached.items;
                }
            }
        }
        checkSession();
        String streamId = channel.id;
        List epgItems = new ArrayList(4);
        // The server is asked for 4 listings, and the loop below also stops at 4 in case it sends
        // more.
        String url = buildApiUrl("get_short_epg", w_2.N(new b3.f_2("stream_id", streamId), new b3.f_2("limit", "4")));
        String body = executeRequest(url);
        Object root_;
        try {
            root_ = new org.json.JSONObject(body);
        } catch (Throwable e) {
            root_ = a.a_2.e(e);
        }
        JSONObject root;
        if (b3.h.a(root_) != null) {
            throw new IllegalStateException("Resposta inválida do servidor da lista");
        }
        root = (JSONObject) root_;
        // Listings are read from the top level first, then from data.epg_listings. With neither
        // present, an empty list is returned and cached like a real result.
        org.json.JSONArray listingsJson = root.optJSONArray("epg_listings");
        if (listingsJson == null) {
            JSONObject data = root.optJSONObject("data");
            org.json.JSONArray nested = data != null ? data.optJSONArray("epg_listings") : null;
            if (nested == null) {
                nested = new org.json.JSONArray();
            }
            listingsJson = nested;
        }
        int listingCount = Math.min(listingsJson.length(), 4);
        int i = 0;
        while (i < listingCount) {
            JSONObject item = listingsJson.optJSONObject(i);
            if (item != null) {
                String startText = item.optString("start", "");
                // The end text comes from "stop", then from "end". Both text fields stay unparsed;
                // the timestamps are read separately below.
                String endText = item.optString("stop", item.optString("end", ""));
                String rawTitle = item.optString("title", "Programa");
                String title = v3.f_2.b0(rawTitle).toString();
                Object decodedTitle = title;
                if (!v3.f_2.R(title)) {
                    // Titles may come Base64-encoded; the decoded text is used only if it has a letter or digit.
                    Object decoded2;
                    try {
                        // Flag 0 is Base64.DEFAULT. The bytes are turned into text with the
                        // charset v3.a_2.a.
                        String sanitizedTitle = new String(Base64.decode(title, 0), v3.a_2.a);
                        decoded2 = null;
                        for (int charIndex = 0; charIndex < sanitizedTitle.length(); charIndex++) {
                            if (Character.isLetterOrDigit(sanitizedTitle.charAt(charIndex))) {
                                decoded2 = sanitizedTitle;
                                break;
                            }
                        }
                        if (decoded2 == null) {
                            decoded2 = title;
                        }
                    } catch (Throwable decodeError) {
                        // When decoding throws, a.a_2.e's value is kept. If it is a b3.g_2, the
                        // trimmed title stays in use unchanged.
                        decoded2 = a.a_2.e(decodeError);
                    }
                    if (!(decoded2 instanceof b3.g_2)) {
                        decodedTitle = decoded2;
                    }
                } else {
                    decodedTitle = "Programa";
                }
                long programStart = parseTimestamp(item.opt("start_timestamp"));
                Object stopTimestamp = item.opt("stop_timestamp");
                // A JSON null stop_timestamp counts as missing, so end_timestamp is tried next;
                // parseTimestamp turns a value missing from both into 0.
                if (stopTimestamp == null || stopTimestamp.equals(org.json.JSONObject.NULL)) {
                    stopTimestamp = null;
                }
                if (stopTimestamp == null) {
                    stopTimestamp = item.opt("end_timestamp");
                }
                long programStop = parseTimestamp(stopTimestamp);
                String title2 = (String) decodedTitle;
                epgItems.add(new EpgRow(programStart, programStop, startText, endText, title2));
            }
            i++;
        }
        String cacheKey = channel.id;
        synchronized (this) {
            Map epgCache2 = (LruMap) this.epgCache;
            // The map receives the list made by c3.k_2.W from epgItems, while this call returns
            // epgItems itself. Later cache hits return the stored list.
            List cachedItems = c3.k_2.W(epgItems);
            epgCache2.put(cacheKey, new CachedEpg(nowEpochMillis, cachedItems));
        }
        return epgItems;
    }

    /**
     * Needs username to be an I_2 list, channelCache, epgCache and httpClient to be E_2 entries,
     * password a K_2 map, and timeline the new timeline. password ends up holding the map built
     * here.
     */
    public void updateEntries(i0_2 timeline) {
        B0.b_2 builder = new B0.b_2(4);
        // With an empty list, the three single entries are added once each, using equals to skip
        // duplicates. Otherwise every list entry is added, plus httpClient if the list lacks it.
        if (((I_2) this.username).isEmpty()) {
            addEntry(builder, (E_2) this.channelCache, timeline);
            if (!Objects.equals((E_2) this.epgCache, (E_2) this.channelCache)) {
                addEntry(builder, (E_2) this.epgCache, timeline);
            }
            if (!Objects.equals((E_2) this.httpClient, (E_2) this.channelCache)
                    && !Objects.equals((E_2) this.httpClient, (E_2) this.epgCache)) {
                addEntry(builder, (E_2) this.httpClient, timeline);
            }
        } else {
            // Entries are added in list order, and httpClient is added after them only when the
            // list does not contain it.
            int i = 0;
            while (i < ((I_2) this.username).size()) {
                addEntry(builder, (E_2) ((I_2) this.username).get(i), timeline);
                i++;
            }
            if (!((I_2) this.username).contains((E_2) this.httpClient)) {
                addEntry(builder, (E_2) this.httpClient, timeline);
            }
        }
        // This must stay the last step: addEntry reads the old password field as a fallback map
        // while the builder is being filled, so replacing it earlier would look entries up in the
        // new result.
        this.password = builder.a();
    }

    public void addEntry(B0.b_2 builder, E_2 entry, i0_2 timeline) {
        if (entry != null) {
            // Entries whose timeline.b(entry.a) is -1 fall back to the timeline stored for them in
            // the password field. If there is none, they are left out. A null entry is ignored.
            if (timeline.b(entry.a) != -1) {
                builder.s(entry, timeline);
                return;
            }
            K_2 id = (K_2) this.password;
            i0_2 timeline2 = (i0_2) id.get(entry);
            if (timeline2 != null) {
                builder.s(entry, timeline2);
            }
        }
    }

    /**
     * ColorStateList returns the color of the first state set that matches, so the order of the
     * four states sets priority. The two middle states get the themed color blended over the given
     * color, and the last gets the color itself.
     */
    public static ColorStateList buildColorStateList(Context context, int color) {
        int[] attrs2 = new int[4];
        attrs2[0] = Q0_2.b(context, 2130968687);
        int themed = Q0_2.c(context, 2130968689);
        attrs2[1] = ColorUtils.compositeColors(themed, color);
        attrs2[2] = ColorUtils.compositeColors(themed, color);
        attrs2[3] = color;
        int[][] statesArray = new int[4][];
        statesArray[0] = Q0_2.b;
        statesArray[1] = Q0_2.d;
        statesArray[2] = Q0_2.c;
        statesArray[3] = Q0_2.f_3;
        return new ColorStateList(statesArray, attrs2);
    }

    /**
     * Each of the two drawables is used as is only when it is a BitmapDrawable exactly size×size
     * pixels. Anything else is drawn into a new size×size ARGB_8888 bitmap. The third layer wraps
     * the background's bitmap again with horizontal repeat, so it tiles along the bar instead of
     * stretching.
     */
    public static LayerDrawable createProgressDrawable(L0_2 manager, Context context, int sizeRes) {
        int size = context.getResources().getDimensionPixelSize(sizeRes);
        Drawable backgroundDrawable = manager.f(context, 2131230783);
        Drawable progressDrawable = manager.f(context, 2131230784);
        BitmapDrawable background;
        BitmapDrawable secondaryProgress;
        if (backgroundDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundDrawable;
            if (bitmapDrawable.getIntrinsicWidth() == size && bitmapDrawable.getIntrinsicHeight() == size) {
                background = bitmapDrawable;
                secondaryProgress = new BitmapDrawable(bitmapDrawable.getBitmap());
            } else {
                Bitmap mutableBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mutableBitmap);
                backgroundDrawable.setBounds(0, 0, size, size);
                backgroundDrawable.draw(canvas);
                // The background and third layers share this one bitmap, so drawing into it
                // changes both.
                BitmapDrawable background3 = new BitmapDrawable(mutableBitmap);
                background = background3;
                secondaryProgress = new BitmapDrawable(mutableBitmap);
            }
        } else {
            Bitmap mutableBitmap2 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(mutableBitmap2);
            backgroundDrawable.setBounds(0, 0, size, size);
            backgroundDrawable.draw(canvas2);
            BitmapDrawable background4 = new BitmapDrawable(mutableBitmap2);
            background = background4;
            secondaryProgress = new BitmapDrawable(mutableBitmap2);
        }
        secondaryProgress.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable progress = null;
        if (progressDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable2 = (BitmapDrawable) progressDrawable;
            if (bitmapDrawable2.getIntrinsicWidth() == size && bitmapDrawable2.getIntrinsicHeight() == size) {
                progress = (BitmapDrawable) progressDrawable;
            } else {
                Bitmap mutableBitmap3 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas3 = new Canvas(mutableBitmap3);
                progressDrawable.setBounds(0, 0, size, size);
                progressDrawable.draw(canvas3);
                BitmapDrawable progress2 = new BitmapDrawable(mutableBitmap3);
                progress = progress2;
            }
        } else {
            Bitmap mutableBitmap4 = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas4 = new Canvas(mutableBitmap4);
            progressDrawable.setBounds(0, 0, size, size);
            progressDrawable.draw(canvas4);
            BitmapDrawable progress3 = new BitmapDrawable(mutableBitmap4);
            progress = progress3;
        }
        // Layers are, in order, the background, the progress drawable and the repeating copy, and
        // each gets the id set just below.
        LayerDrawable layered = new LayerDrawable(new Drawable[]{background, progress, secondaryProgress});
        layered.setId(0, 16908288);
        layered.setId(1, 16908303);
        layered.setId(2, 16908301);
        return layered;
    }

    public static void tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        // mutate() gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource.
        Drawable tintable = drawable.mutate();
        if (mode == null) {
            mode = m.s_2.b;
        }
        PorterDuff.Mode defaultMode = m.s_2.b;
        PorterDuffColorFilter colorFilter;
        // L0_2.h is called while holding the lock on m.s_2's class, so calls from other threads
        // that take the same lock never overlap.
        synchronized (m.s_2.class) {
            colorFilter = L0_2.h(color, mode);
        }
        tintable.setColorFilter(colorFilter);
    }

    /**
     * Resource ids are checked in a fixed order. Some map straight to a color resource, some build
     * a list through buildColorStateList, and the rest are looked up in the three int arrays. An
     * id that matches nothing gives null.
     */
    public ColorStateList getColorStateList(Context context, int resId) {
        if (resId == 2131230740) {
            return com.bumptech.glide.c_2.k(context, 2131099669);
        }
        if (resId == 2131230786) {
            return com.bumptech.glide.c_2.k(context, 2131099672);
        }
        if (resId == 2131230785) {
            int[] attrs4 = new int[3];
            int[][] statesArray = new int[3][];
            ColorStateList stateColors = Q0_2.d(context, 2130968694);
            // A stateful themed list supplies the first and last colors directly. Otherwise both
            // come from separate lookups of the same attribute.
            if (stateColors != null && stateColors.isStateful()) {
                statesArray[0] = Q0_2.b;
                attrs4[0] = stateColors.getColorForState(statesArray[0], 0);
                statesArray[1] = Q0_2.e;
                attrs4[1] = Q0_2.c(context, 2130968688);
                statesArray[2] = Q0_2.f_3;
                attrs4[2] = stateColors.getDefaultColor();
            } else {
                statesArray[0] = Q0_2.b;
                attrs4[0] = Q0_2.b(context, 2130968694);
                statesArray[1] = Q0_2.e;
                attrs4[1] = Q0_2.c(context, 2130968688);
                statesArray[2] = Q0_2.f_3;
                attrs4[2] = Q0_2.c(context, 2130968694);
            }
            return new ColorStateList(statesArray, attrs4);
        }
        if (resId == 2131230728) {
            return buildColorStateList(context, Q0_2.c(context, 2130968687));
        }
        if (resId == 2131230722) {
            return buildColorStateList(context, 0);
        }
        if (resId == 2131230727) {
            return buildColorStateList(context, Q0_2.c(context, 2130968685));
        }
        if (resId != 2131230781 && resId != 2131230782) {
            // Here username, channelCache and epgCache must hold int arrays of resource ids.
            if (PlaylistClient.containsInt((int[]) this.username, resId)) {
                return Q0_2.d(context, 2130968690);
            }
            if (PlaylistClient.containsInt((int[]) this.channelCache, resId)) {
                return com.bumptech.glide.c_2.k(context, 2131099668);
            }
            if (PlaylistClient.containsInt((int[]) this.epgCache, resId)) {
                return com.bumptech.glide.c_2.k(context, 2131099667);
            }
            if (resId == 2131230778) {
                return com.bumptech.glide.c_2.k(context, 2131099670);
            }
            return null;
        }
        return com.bumptech.glide.c_2.k(context, 2131099671);
    }

    /**
     * The media id must match first. When an ad was playing, b must equal previousPeriodIndex and
     * c must equal previousSelectedPeriodIndex. Otherwise b must be -1 and e must equal
     * previousAdGroupIndex: with b = -1 and e = 3, a previousAdGroupIndex of 3 matches, while b =
     * 0 never does.
     */
    public static boolean matchesPlayback(E_2 replaceUri, Object previousMediaId, boolean wasPlayingAd, int previousPeriodIndex, int previousSelectedPeriodIndex, int previousAdGroupIndex) {
        if (!replaceUri.a.equals(previousMediaId)) {
            return false;
        }
        int previousWindowIndex = replaceUri.b;
        if (wasPlayingAd && previousWindowIndex == previousPeriodIndex) {
            int previousPeriodIndex2 = replaceUri.c;
            return previousPeriodIndex2 == previousSelectedPeriodIndex;
        }
        if (wasPlayingAd) {
            return false;
        }
        int previousWindowIndex2 = replaceUri.b;
        if (previousWindowIndex2 != -1) {
            return false;
        }
        return replaceUri.e == previousAdGroupIndex;
    }

    /**
     * The media id comes from l() at index H(), or is null when p() is true. The ad group index is
     * -1 when i() or p() is true. The queue is scanned in order and the first match wins.
     * currentPlaying is tried only when the queue is empty, and no match gives null.
     */
    public static E_2 findPlayingItem(a0.E_2 playerImpl, I_2 queue, E_2 currentPlaying, f0_2 window) {
        i0_2 timeline = playerImpl.v();
        int currentIndex = playerImpl.H();
        Object previousMediaId;
        if (timeline.p()) {
            previousMediaId = null;
        } else {
            previousMediaId = timeline.l(currentIndex);
        }
        int previousAdGroupIndex;
        if (!playerImpl.i() && !timeline.p()) {
            // The period is filled in by f() before its offset is read.
            previousAdGroupIndex = timeline.f(currentIndex, window, false).b(C_2.O(playerImpl.t0()) - window.e);
        } else {
            previousAdGroupIndex = -1;
        }
        for (int index = 0; index < queue.size(); index++) {
            E_2 item = (E_2) queue.get(index);
            if (matchesPlayback(item, previousMediaId, playerImpl.i(), playerImpl.r0(), playerImpl.s0(), previousAdGroupIndex)) {
                return item;
            }
        }
        if (queue.isEmpty() && currentPlaying != null && matchesPlayback(currentPlaying, previousMediaId, playerImpl.i(), playerImpl.r0(), playerImpl.s0(), previousAdGroupIndex)) {
            return currentPlaying;
        }
        return null;
    }

    public static b3.f_2 parseLiveQueue(JSONObject metadata) {
        org.json.JSONArray arr = metadata.optJSONArray("liveQueue");
        if (arr == null) {
            arr = new org.json.JSONArray();
        }
        int queueSize = arr.length();
        ArrayList queue = new ArrayList(queueSize);
        int length = arr.length();
        for (int i = 0; i < length; i++) {
            JSONObject channelJson = arr.optJSONObject(i);
            if (channelJson != null) {
                // Keys are tried camelCase first and then snake_case, the reverse of
                // fetchChannelList's id order. An entry whose trimmed id passes R is skipped.
                String rawId = channelJson.optString("id", channelJson.optString("stream_id", ""));
                String channelId = v3.f_2.b0(rawId).toString();
                if (!v3.f_2.R(channelId)) {
                    String rawName = channelJson.optString("name", channelJson.optString("title", "Canal"));
                    String rawIcon = channelJson.optString("icon", channelJson.optString("stream_icon", ""));
                    String rawCategory = channelJson.optString("categoryId", channelJson.optString("category_id", ""));
                    String rawEpgId = channelJson.optString("epgChannelId", channelJson.optString("epg_channel_id", ""));
                    queue.add(new Channel(channelId, rawName, rawIcon, rawCategory, rawEpgId));
                }
            }
        }
        int index = metadata.optInt("liveIndex", 0);
        int queueSize2 = queue.size();
        int last = queueSize2 - 1;
        // liveIndex, 0 by default, is passed to U.e_2.e with bounds 0 and size−1. For an empty
        // queue the upper bound is floored at 0; with 3 channels it is 2.
        int safeIndex = U.e_2.e(index, 0, last >= 0 ? last : 0).intValue();
        return new b3.f_2(queue, safeIndex);
    }

    /** The playlist's base URL, username and password, as the constructor got them. */
    public String getBaseUrl() {
        return (String) this.baseUrl;
    }

    public String getUsername() {
        return (String) this.username;
    }

    public String getPassword() {
        return (String) this.password;
    }

    /** The player's name for parseLiveQueue. */
    public static b3.f_2 parseChannelList(JSONObject metadata) {
        return parseLiveQueue(metadata);
    }

    /** The channel task's name for buildStreamUrl. */
    public ResolvedStream resolveStream(Channel channel) {
        return buildStreamUrl(channel);
    }

    /**
     * The EPG rows fetchEpg would serve from its cache for this channel id, or null when there are
     * none or they are older than the same 30 s, so a caller that prefetches on null refetches them.
     */
    public synchronized List cachedEpg(String channelId) {
        CachedEpg cached = (CachedEpg) ((LruMap) this.epgCache).get(channelId);
        if (cached == null || System.currentTimeMillis() - cached.createdAt > 30000) {
            return null;
        }
        return cached.items;
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased at runtime, so the same throwable leaves as it is and the
        // method never returns normally.
        throw (T) thrown;
    }
}
