/*
 * Builds JSON recommendation lists for a catalog kind on the device and keeps each answer in a
 * shared map for a fixed time. On a cache miss, recommend reads recent playback entries of that
 * kind and the user's library entries. accumulateWeights turns each entry into category weights
 * and title-token weights. Candidates come from the weighted categories plus a general page of the
 * catalog. Each candidate is scored, given a reason, ranked, paged and serialised, and the result
 * is stored under a key made from profile scope, kind, limit and offset. clearCache empties that
 * map, and cacheStats reports its size and the fixed settings.
 */
package app.recommendation;

import android.content.Context;

import app.catalog.CatalogCacheMigrator;
import app.catalog.PlaylistProfileScope;
import app.catalog.sync.JsonFieldReader;

import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.PlayPlayDatabase;
import com.garleria.tv.database.PlaybackStateEntity;
import com.garleria.tv.database.UserLibraryEntity;

import app.database.CatalogDao;
import app.database.PagedLibraryQuery;
import app.database.UserLibraryDao;

import app.core.CatalogDbTask;
import app.core.JobCompat;

import json.JsonBuilder;


import model.CachedResult;
import catalog.CatalogWrapper;


import recent.SortKeyComparator;
import recent.TieBreakComparator;




import java.io.Serializable;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.sequences.SequencesKt;

/**
 * Local recommendation engine: scores catalog items from playback history and favourites, and
 * caches each answer for five minutes.
 */
public final class RecommendationCache {

    /* JSON error response. */
    public static String errorJson(String message) throws JSONException {
        // recommend returns this string for an unrecognised kind instead of throwing.
        return new JSONObject()
                .put("ok",    false)
                .put("error", message)
                .toString();
    }

    // Context, database and answer cache (a ConcurrentHashMap), as the constructor stored them.
    public final Object context;
    /**
     * Maps each cache key string to a CachedResult holding its creation time and JSON text.
     * Expired entries are not removed here; they stay until overwritten or cleared.
     */
    public final Serializable cache;
    /**
     * Answers are reused while their age is at most 300000 ms (five minutes).
     */
    public final long ttlMs;
    public final Object database;

    public RecommendationCache(Context context, PlayPlayDatabase database) {
        p3.h.e(database, "database");
        this.context = context;
        this.database = database;
        this.cache = new ConcurrentHashMap();
        this.ttlMs = 300000L;
    }


    /**
     * Lowercases with the ROOT locale so results do not depend on device language, then turns
     * every run of characters that are not Unicode letters or digits into one space. Of the
     * resulting pieces, only those with at least three characters are kept. For example,
     * "Star-Wars: IV" becomes "star wars iv ", and "iv" is dropped.
     */
    public static List<String> tokenizeTitle(String title) {
        String normalized = title.toLowerCase(Locale.ROOT);
        p3.h.d(normalized, "toLowerCase(...)");
        Pattern compile = Pattern.compile("[^\\p{L}\\p{N}]+");
        p3.h.d(compile, "compile(...)");
        String replaceAll = compile.matcher(normalized).replaceAll(" ");
        p3.h.d(replaceAll, "replaceAll(...)");
        Iterable items = v3.f_2.W(replaceAll, new char[]{' '});
        ArrayList arrayList = new ArrayList(c3.m_2.B(items, 10));
        for (Object str : items) {
            arrayList.add(v3.f_2.b0((String) str).toString());
        }
        ArrayList input = new ArrayList();
        for (Object str2 : arrayList) {
            if (((String) str2).length() >= 3) {
                input.add(str2);
            }
        }
        return c3.k_2.F(input);
    }

    /**
     * Accepts "vod" as an alias of movies and "channels" as an alias of live. Any other text gives
     * null, which recommend reports as invalid_kind.
     */
    public static String normalizeKind(String str) {
        String kindLower = str.toLowerCase(Locale.ROOT);
        p3.h.d(kindLower, "toLowerCase(...)");
        String trimmed = v3.f_2.b0(kindLower).toString();
        switch (trimmed) {
            case "movies":
            case "vod":
                return "movies";
            case "series":
                return "series";
            case "live":
            case "channels":
                return "live";
            default:
                return null;
        }
    }


    /**
     * page is not multiplied by the limit; it is used directly as the number of ranked items to
     * skip.
     */
    public String recommend(String kind, int limit, int page) {
        try {
            p3.h.e(kind, "kind");
            String unified2 = normalizeKind(kind);
            if (unified2 == null) {
                return errorJson("invalid_kind");
            }
            int lim = U.e_2.e(limit, 1, 100);
            // Negative values become 0, so offset is never negative.
            int off = page < 0 ? 0 : page;
            Context context = (Context) this.context;
            // Example: with scope key S, kind movies, lim 20 and off 40, the key is
            // "S:kind:movies:20:40". Different pages and limits are therefore cached separately.
            String ck = PlaylistProfileScope.scopeKey(context) + ":kind:" + unified2 + ":" + lim + ":" + off;
            ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.cache;
            CachedResult cachedResult = (CachedResult) concurrentHashMap.get(ck);
            if (cachedResult != null) {
                long now = System.currentTimeMillis();
                CachedResult cachedResult2 = cachedResult;
                // Fresh means age at most ttlMs; a stale or empty entry falls through and is
                // rebuilt below.
                if (now - cachedResult2.createdAt <= this.ttlMs) {
                    String cached = cachedResult2.json;
                    if (cached != null) {
                        return cached;
                    }
                }
            }
            PlayPlayDatabase database = (PlayPlayDatabase) this.database;
            // Runs before any DAO read, and only on a cache miss.
            CatalogCacheMigrator.migrate(context, database);
            CatalogDao catalogDao = database.catalogDao();
            String catalogKind = CatalogCacheMigrator.catalogKind(context, unified2);
            // Reads recent playback for the scoped kinds; the loop keeps only entries whose
            // unified kind matches the requested one, and their order gives the recency index used
            // below.
            Iterable playback = database.playbackDao().getRecent(160, 0, PlaylistProfileScope.scopedKinds(context));
            List playbackIterable = new ArrayList();
            for (Object obj : playback) {
                PlaybackStateEntity playbackStateEntity = (PlaybackStateEntity) obj;
                if (PlaylistProfileScope.unifiedKind(playbackStateEntity.getContentType()).equals(unified2)) {
                    playbackIterable.add(obj);
                }
            }
            UserLibraryDao libraryDao = database.libraryDao();
            String libraryType = PlaylistProfileScope.libraryType(context, unified2);
            p3.h.e(libraryType, "type");
            List library = (List) com.bumptech.glide.c_2.y(libraryDao.database, true, false, new CatalogDbTask(libraryType, 6));
            ArrayList recentContentIds = new ArrayList(c3.m_2.B(playbackIterable, 10));
            for (Object obj : playbackIterable) {
                recentContentIds.add(((PlaybackStateEntity) obj).getContentId());
            }
            // contentIds is the set tested during scoring to mark items already in recent
            // playback.
            HashSet contentIds = new HashSet(c3.w_2.L(c3.m_2.B(recentContentIds, 12)));
            c3.k_2.U(recentContentIds, contentIds);
            LinkedHashMap<String, Double> categoryWeights = new LinkedHashMap<>();
            LinkedHashMap<String, Double> titleWeights = new LinkedHashMap<>();
            int i2 = 0;
            for (Object obj : playbackIterable) {
                if (i2 < 0) {
                    c3.l_2.A();
                    throw null;
                }
                PlaybackStateEntity playbackStateEntity = (PlaybackStateEntity) obj;
                // Recency falls by 0.005 per position with a floor of 0.25: index 0 gives 1.0,
                // index 40 gives 0.8, and index 150 or later gives 0.25.
                double recency = Math.max(0.25d, 1.0d - (i2 / 200.0d));
                double completedWeight = playbackStateEntity.getCompleted() ? 1.25d : 1.0d;
                String payloadJson = playbackStateEntity.getPayloadJson();
                // Play count adds 0.15 per play, counting at most 5 plays. Example: 3 plays,
                // completed, index 40 gives 0.45 + 1.25 × 0.8 = 1.45.
                double playCountWeight = 0.15d * Math.min(playbackStateEntity.getPlayCount(), 5);
                accumulateWeights(this, categoryWeights, titleWeights, payloadJson, playCountWeight + (completedWeight * recency));
                i2++;
            }
            Iterator it2 = ((Iterable) library).iterator();
            while (it2.hasNext()) {
                UserLibraryEntity userLibraryEntity2 = (UserLibraryEntity) it2.next();
                // Each library entry adds a fixed weight of 2.0, more than any single playback
                // entry can add.
                accumulateWeights(this, categoryWeights, titleWeights, userLibraryEntity2.getPayloadJson(), 2.0d);
            }
            // Candidates from the category queries and from the general page share this map, keyed
            // by remote id, in insertion order.
            LinkedHashMap candidates = new LinkedHashMap();
            Set entrySet = categoryWeights.entrySet();
            Iterable iterable = c3.k_2.T(8, c3.k_2.S(entrySet, new SortKeyComparator(5)));
            ArrayList entries = new ArrayList(c3.m_2.B(iterable, 10));
            for (Object obj : iterable) {
                Object key = ((Map.Entry) obj).getKey();
                entries.add((String) key);
            }
            for (Object obj : entries) {
                List categoryItems = catalogDao.getItemsInCategory(catalogKind, (String) obj, 120, 0);
                for (Object item : categoryItems) {
                    CatalogEntity catalogEntity = (CatalogEntity) item;
                    JobCompat.putIfAbsentEntity(candidates, catalogEntity.getRemoteId(), catalogEntity);
                }
            }
            p3.h.e(catalogKind, "kind");
            // Adds a general page of the catalog kind, so items outside the watched categories can
            // still be offered.
            List allItems = (List) com.bumptech.glide.c_2.y(catalogDao.database, true, false, new PagedLibraryQuery(catalogKind, 500, 0, 1));
            for (Object obj : allItems) {
                CatalogEntity catalogEntity2 = (CatalogEntity) obj;
                JobCompat.putIfAbsentEntity(candidates, catalogEntity2.getRemoteId(), catalogEntity2);
            }
            Iterable values = candidates.values();
            ArrayList view = new ArrayList(c3.m_2.B(values, 10));
            for (Object obj : values) {
                CatalogEntity catalogEntity3 = (CatalogEntity) obj;
                Object parsed;
                try {
                    parsed = new JSONObject(catalogEntity3.getPayloadJson());
                } catch (Throwable error) {
                    parsed = a.a_2.e(error);
                }
                if (b3.h.a(parsed) != null) {
                    parsed = new JSONObject();
                }
                JSONObject payload = (JSONObject) parsed;
                String categoryId = catalogEntity3.getCategoryId();
                // Items with no category id, or with a category that has no weight, score 0 for
                // category.
                Double categoryWeight = categoryId != null ? categoryWeights.get(categoryId) : null;
                double categoryScore = categoryWeight != null ? categoryWeight : 0.0d;
                Iterable tokens = tokenizeTitle(catalogEntity3.getTitle());
                double tokenSum = 0.0d;
                for (Object token : tokens) {
                    Double tokenWeight = titleWeights.get((String) token);
                    tokenSum += tokenWeight != null ? tokenWeight : 0.0d;
                }
                double t = tokenSum;
                // Recently played items are pushed down by −4, and all other items get +1.25.
                double contentWeight = contentIds.contains(catalogEntity3.getRemoteId()) ? -4.0d : 1.25d;
                // The last term, (updatedAt mod 100000) / 1000000, is always below 0.1 and only
                // separates close scores. Example: category 1.45, tokens 0.5, not played,
                // updatedAt mod 100000 = 42000 gives 4.35 + 0.5 + 1.25 + 0.042 = 6.142.
                double score3 = (3.0d * categoryScore) + t + contentWeight + (catalogEntity3.getUpdatedAt() % 100000) / 1000000.0d;
                // The reason is chosen in order: recently played first, then a category weight of
                // at least 2.0, then any title-token match, otherwise local discovery.
                String reason3 = contentIds.contains(catalogEntity3.getRemoteId()) ? "reassistir" : categoryScore >= 2.0d ? "categorias_que_voce_assiste" : t > 0.0d ? "titulos_semelhantes" : "descoberta_local";
                view.add(new CatalogWrapper(catalogEntity3, payload, score3, reason3));
            }
            List allRanked = c3.k_2.S(view, new TieBreakComparator(new SortKeyComparator(4), 3));
            // total counts every ranked candidate before paging.
            int total = allRanked.size();
            List pageItems = c3.k_2.T(lim, c3.k_2.G(off, allRanked));
            JSONObject root = JsonBuilder.of("ok", true, "engine", "local_explainable_recommendations");
            root.put("source", "android_room");
            root.put("kind", unified2);
            // True when either the filtered playback list or the library list is non-empty.
            root.put("personalized", (playbackIterable.isEmpty() ^ true) || (library.isEmpty() ^ true));
            root.put("signals_count", library.size() + playbackIterable.size());
            root.put("total_candidates", total);
            root.put("limit", lim);
            root.put("offset", off);
            // Example: total 50, offset 40 and 10 items on the page give 50 < 50, which is false.
            root.put("has_more", pageItems.size() + off < total);
            JSONArray items = new JSONArray();
            for (Object obj : pageItems) {
                CatalogWrapper catalogWrapper = (CatalogWrapper) obj;
                // Each payload is parsed again from its string, so the added fields do not change
                // the wrapper's object. Formatting with Locale.US keeps a '.' decimal separator so
                // parseDouble works, and rounds the score to three decimals.
                items.put(new JSONObject(catalogWrapper.payload.toString()).put("_recommendation_score", Double.parseDouble(String.format(Locale.US, "%.3f", Arrays.copyOf(new Object[]{Double.valueOf(catalogWrapper.score)}, 1)))).put("_recommendation_reason", catalogWrapper.reason));
            }
            root.put("items", items);
            String result = root.toString();
            p3.h.d(result, "toString(...)");
            // Stores the new result with the current time, replacing any stale entry under the
            // same key.
            concurrentHashMap.put(ck, new CachedResult(System.currentTimeMillis(), result));
            return result;
        } catch (Throwable thrown) {
            // Any failure, checked or not, reaches the caller unchanged without a throws clause.
            throw sneakyThrow(thrown);
        }
    }


    public final String clearCache() throws JSONException {
        ConcurrentHashMap results = (ConcurrentHashMap) this.cache;
        // The count includes expired entries that were still in the map.
        int cleared = results.size();
        results.clear();
        return new JSONObject().put("ok", true).put("cleared", cleared).put("refreshed_at", System.currentTimeMillis()).toString();
    }

    /**
     * cache_entries counts every stored entry, including expired ones not yet replaced.
     */
    public final String cacheStats() throws JSONException {
        return JsonBuilder.of("ok", true, "engine", "local_explainable_recommendations")
                .put("source", "android_room")
                .put("network_used", false)
                .put("personal_data_exported", false)
                .put("cache_entries", ((ConcurrentHashMap) this.cache).size())
                .put("cache_ttl_ms", this.ttlMs)
                .put("signals", new JSONArray(c3.l_2.x(new String[]{"playback_history", "favorites", "category_affinity", "title_tokens", "novelty"})))
                .toString();
    }

    /**
     * Adds weight to the payload's category and 0.35 × weight to each title token, summing over
     * calls. Example: two entries in one category with weights 1.45 and 2.0 leave 3.45 there. A
     * library entry (weight 2.0) adds 0.7 to each of its tokens.
     */
    public static final void accumulateWeights(RecommendationCache engine, LinkedHashMap<String, Double> categoryWeights, LinkedHashMap<String, Double> titleWeights, String payloadJson, double weight) {
        Object payloadResult;
        try {
            payloadResult = new JSONObject(payloadJson);
        } catch (Throwable error) {
            payloadResult = a.a_2.e(error);
        }
        // When the result is a b3.g_2 instead of a parsed object, the method returns without
        // adding any weight.
        JSONObject payload = (JSONObject) (payloadResult instanceof b3.g_2 ? null : payloadResult);
        if (payload == null) {
            return;
        }
        // Uses the first non-null value read for category_id or categoryId.
        String category = (String) SequencesKt.firstOrNull(SequencesKt.mapNotNull(c3.i_2.L(new String[]{"category_id", "categoryId"}), new JsonFieldReader(payload, 2)));
        if (category != null && !v3.f_2.R(category)) {
            Double existingCategory = categoryWeights.get(category);
            categoryWeights.put(category, (existingCategory != null ? existingCategory : 0.0d) + weight);
        }
        // Title comes from name, title or original_title, and an empty string is used when all are
        // missing.
        String title2 = (String) SequencesKt.firstOrNull(SequencesKt.mapNotNull(c3.i_2.L(new String[]{"name", "title", "original_title"}), new JsonFieldReader(payload, 2)));
        if (title2 == null) {
            title2 = "";
        }
        List tokens = tokenizeTitle(title2);
        for (Object obj : tokens) {
            String token = (String) obj;
            Double existing = titleWeights.get(token);
            double weight2 = 0.35d * weight;
            titleWeights.put(token, Double.valueOf(weight2 + (existing != null ? existing.doubleValue() : 0.0d)));
        }
    }

    /* Rethrows checked exceptions (such as JSONException) without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
