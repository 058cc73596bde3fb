/*
 * Turns the catalog rows of one storage kind into a JSON page of their most recent entries. The
 * first request for a kind reads every row in pages of 1000, resolves a timestamp for each from
 * its payload JSON, sorts the items and stores the list in the static cache under that kind; later
 * requests only slice the stored list. A Room invalidation observer, registered once per database,
 * empties the whole cache on any catalog_items change, so the next request rebuilds. Each output
 * item is the row's payload object with the resolved time added.
 */
package recent;

import core.Failure;
import core.ResultUtils;

import collections.CollectionHelpers;
import collections.CollectionUtils;
import collections.ListUtils;

import app.database.CatalogDao;
import app.database.PagedLibraryQuery;

import app.media.MediaHelper;

import com.garleria.tv.database.CatalogEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import text.StringUtils;

import json.JsonBuilder;

public abstract class RecentItems {
    /**
     * Keyed by storageKind, this holds each kind's sorted RecentItem list, built on the first
     * request and reused until catalog_items changes (see clearCacheOnCatalogChange).
     */
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>();
    /**
     * Fields are tried in this order, and the first one that yields a positive time wins, so
     * "added" beats "release_date" when both are present.
     */
    public static final String[] TIMESTAMP_FIELD_NAMES = {"added", "added_at", "date_added", "created_at", "last_modified", "release_date", "releaseDate", "first_air_date", "air_date"};
    /** Databases whose catalog_items changes already empty the cache. */
    private static final Set<RoomDatabase> watchedDatabases = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * A catalog sync or a profile purge rewrites catalog_items, so any write there empties the cache
     * and the next call reads the rows again.
     */
    private static void clearCacheOnCatalogChange(RoomDatabase database) {
        // The set has weak keys and is not thread-safe on its own, hence the lock; add returns
        // false for a database already seen, so each database gets one observer.
        synchronized (watchedDatabases) {
            if (!watchedDatabases.add(database)) {
                return;
            }
        }
        database.getInvalidationTracker().addObserver(new InvalidationTracker.Observer("catalog_items") {
            @Override
            public void onInvalidated(Set<String> tables) {
                // This drops the lists of every storage kind, not only the one whose request
                // registered the observer.
                cache.clear();
            }
        });
    }

    /** Tries each supported date pattern in UTC and returns the first successful parse in milliseconds. */
    public static Long parseDate(String value) {
        // Patterns are tried in order; for example "04/05/2021" fails the first two and is read by
        // the third as 4 May 2021 UTC, and if all three fail the result is null.
        Iterator iterator = ListUtils.listOf(new String[]{"yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy"}).iterator();
        Object parsed;
        Long millis;
        do {
            boolean hasNext = iterator.hasNext();
            millis = null;
            parsed = null;
            if (!hasNext) {
                return millis;
            }
            String pattern = (String) iterator.next();
            // Only the first ten characters go to the date-only pattern, so "2021-05-04 10:00:00"
            // parses there as midnight UTC of 4 May 2021.
            String input = Intrinsics.areEqual(pattern, "yyyy-MM-dd") && value.length() >= 10 ? StringUtils.take(value, 10) : value;
            Object attempt;
            try {
                DateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them into the next year.
                format.setLenient(false);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = format.parse(input);
                if (date != null) {
                    attempt = date.getTime();
                } else {
                    attempt = null;
                }
            } catch (Throwable e) {
                // A parse error becomes a Failure value, which is treated below as no result so
                // the next pattern is tried.
                attempt = MediaHelper.createFailure(e);
            }
            if (!(attempt instanceof Failure)) {
                parsed = attempt;
            }
            millis = (Long) parsed;
            parsed = millis;
        } while (parsed == null);
        return millis;
    }

    /** recentJson under the name the bootstrap task calls. */
    public static String recentPage(CatalogDao dao, String kind, int limit, String storageKind) throws JSONException {
        return recentJson(dao, kind, limit, storageKind);
    }

    /**
     * storageKind selects the rows and the cache entry, while kind is only echoed into the output;
     * limit is clamped to 1..100.
     */
    public static String recentJson(CatalogDao dao, String kind, int limit, String storageKind) throws JSONException {
        Intrinsics.checkNotNullParameter(dao, "dao");
        Intrinsics.checkNotNullParameter(storageKind, "storageKind");
        // Registering before the cache lookup means a catalog change after this point clears the
        // list this call may build.
        clearCacheOnCatalogChange(dao.database);
        ConcurrentHashMap cache = RecentItems.cache;
        if (!cache.containsKey(storageKind)) {
            // load every entity of this storage kind page by page
            ArrayList entities = new ArrayList<>();
            int offset = 0;
            List page;
            do {
                // Each page is requested with size 1000 at the running offset, which grows by the
                // number of rows actually returned.
                PagedLibraryQuery query = new PagedLibraryQuery(storageKind, 1000, offset, 1);
                page = (List) com.bumptech.glide.c_2.y(dao.database, true, false, query);
                if (page.isEmpty()) {
                    break;
                }
                entities.addAll(page);
                offset += page.size();
            } while (page.size() >= 1000);
            int capacity = CollectionHelpers.collectionSizeOrDefault(entities, 10);
            ArrayList items = new ArrayList<>(capacity);
            int size = entities.size();
            int index = 0;
            while (index < size) {
                Object element = entities.get(index);
                index++;
                CatalogEntity entity = (CatalogEntity) element;
                Object parsed;
                try {
                    String payloadJson = entity.getPayloadJson();
                    // A payload that is not valid JSON leaves payload null, and the entity's own
                    // updatedAt is used instead.
                    parsed = new JSONObject(payloadJson);
                } catch (Throwable e) {
                    parsed = MediaHelper.createFailure(e);
                }
                if (parsed instanceof Failure) {
                    parsed = null;
                }
                JSONObject payload = (JSONObject) parsed;
                long updatedAt;
                resolved: {
                    if (payload == null) {
                        updatedAt = entity.getUpdatedAt();
                    } else {
                        // Each present, non-null field is converted to milliseconds; a field that
                        // yields nothing or a non-positive value falls through to the next one.
                        for (String field : TIMESTAMP_FIELD_NAMES) {
                            if (payload.has(field) && !payload.isNull(field)) {
                                Object raw = payload.opt(field);
                                Number number;
                                if (raw instanceof Number) {
                                    // For example 1620000000 becomes 1620000000000, while
                                    // 1620000000000 is kept and zero or negatives become 0, which
                                    // the check below rejects.
                                    long longValue = ((Number) raw).longValue();
                                    // values below 10^10 are taken as seconds and converted to milliseconds
                                    if (longValue <= 0L) {
                                        longValue = 0L;
                                    } else if (longValue < 10000000000L) {
                                        longValue *= 1000L;
                                    }
                                    number = longValue;
                                } else if (raw instanceof String) {
                                    // A string of digits, after trimming, is scaled like a number;
                                    // any other string goes through parseDate, and a null from it
                                    // skips the field.
                                    String trimmed = StringUtils.trim((String) raw).toString();
                                    Number numeric = StringsKt.toLongOrNull(trimmed);
                                    if (numeric != null) {
                                        long longValue = numeric.longValue();
                                        if (longValue <= 0L) {
                                            longValue = 0L;
                                        } else if (longValue < 10000000000L) {
                                            longValue *= 1000L;
                                        }
                                        number = longValue;
                                    } else {
                                        number = parseDate(trimmed);
                                    }
                                } else {
                                    number = null;
                                }
                                if (number != null) {
                                    updatedAt = number.longValue();
                                    if (updatedAt > 0L) {
                                        break resolved;
                                    }
                                }
                            }
                        }
                        // fall back to January 1st of the release year, then to the entity's own timestamp
                        int year = payload.optInt("year", 0);
                        if (1900 <= year && year < 2201) {
                            Long yearStart = parseDate(year + "-01-01");
                            updatedAt = yearStart != null ? yearStart.longValue() : entity.getUpdatedAt();
                        } else {
                            updatedAt = entity.getUpdatedAt();
                        }
                    }
                }
                items.add(new RecentItem(entity, updatedAt));
            }
            SortKeyComparator byTimestamp = new SortKeyComparator(0);
            // Items are ordered by SortKeyComparator mode 0 on the timestamp, and ties by
            // lower-cased title through TieBreakComparator mode 0.
            cache.put(storageKind, CollectionUtils.sortedWith(items, new TieBreakComparator(byTimestamp, 0)));
        }
        // For example a limit of 0 becomes 1 and 250 becomes 100.
        int count = RangesKt.coerceIn(limit, 1, 100);
        JSONObject result = JsonBuilder.of("ok", true, "source", "android_room_recent");
        result.put("kind", kind);
        result.put("limit", count);
        JSONArray array = new JSONArray();
        // The observer can empty the map between the put above and this get, so a missing list is
        // read as empty and the page has no items.
        List cached = (List) cache.get(storageKind);
        for (RecentItem item : (List<RecentItem>) CollectionUtils.take(count, cached == null ? CollectionsKt.emptyList() : cached)) {
            Object parsed;
            try {
                String payloadJson = item.entity.getPayloadJson();
                // Payloads are parsed again per output item, since the cached list holds only
                // entities and times.
                parsed = new JSONObject(payloadJson);
            } catch (Throwable e) {
                parsed = MediaHelper.createFailure(e);
            }
            // An unparsable payload is replaced by an empty object, so that item carries only the
            // _local_recent_at field.
            if (ResultUtils.exceptionOrNull(parsed) != null) {
                parsed = new JSONObject();
            }
            JSONObject payload = (JSONObject) parsed;
            payload.put("_local_recent_at", item.timestamp);
            array.put(payload);
        }
        result.put("items", array);
        String json = result.toString();
        Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
        return json;
    }
}
