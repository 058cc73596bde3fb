package app.core;

import android.content.Context;

import app.media.MediaHelper;
import app.database.CatalogDao;
import app.database.CatalogSearchQuery;
import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.CategoryEntity;
import com.garleria.tv.database.PlayPlayDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import json.JsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatalogRepository {
    public final Context context;
    public final PlayPlayDatabase database;
    public final CatalogDao dao;

    public CatalogRepository(Context context, PlayPlayDatabase database, int i) {
        switch (i) {
            case 1:
                this.context = context;
                this.database = database;
                this.dao = database.catalogDao();
                return;
            default:
                this.context = context;
                this.database = database;
                this.dao = database.catalogDao();
                return;
        }
    }

    /**
     * source becomes the "source" field. has_more is written only together with a total. It
     * compares offset (0 when absent) plus the items on this page with that total: offset 40, 20
     * items, total 75 gives 60 < 75, so true.
     */
    public static String buildResponse(String kind, ArrayList arrayList, Integer num, Integer num2, Integer num3, String str)
            throws JSONException {
        JSONObject c = JsonBuilder.of("ok", true, "source", str);
        c.put("kind", kind);
        if (num != null) {
            c.put("limit", num.intValue());
        }
        if (num2 != null) {
            c.put("offset", num2.intValue());
        }
        if (num3 != null) {
            int intValue = num3.intValue();
            c.put("total", intValue);
            c.put("has_more", (num2 != null ? num2.intValue() : 0) + arrayList.size() < intValue);
        }
        JSONArray jSONArray = new JSONArray();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            String str2 = (String) arrayList.get(i);
            Object jSONObject;
            try {
                jSONObject = new JSONObject(str2);
            } catch (Throwable th) {
                jSONObject = a.a_2.e(th);
            }
            // unparsable payloads become empty objects
            if (b3.h.a(jSONObject) != null) {
                jSONObject = new JSONObject();
            }
            jSONArray.put(jSONObject);
        }
        c.put("items", jSONArray);
        return c.toString();
    }

    public static String buildResponse$default(CatalogRepository repository, String kind, ArrayList arrayList, Integer num,
            Integer num2, Integer num3, int i) throws JSONException {
        // Only mask bits 4, 8 and 16 matter; they clear limit, offset and total. getCategories
        // passes 60 (4+8+16+32), so its response has none of them. getPage passes 32, which keeps
        // all three.
        if ((i & 4) != 0) {
            num = null;
        }
        if ((i & 8) != 0) {
            num2 = null;
        }
        if ((i & 16) != 0) {
            num3 = null;
        }
        return buildResponse(kind, arrayList, num, num2, num3, "android_room");
    }

    public String getCategories(String str) throws JSONException {
        String resolveKind = resolveKind(str);
        Iterable categories = this.dao.getCategories(resolveKind);
        ArrayList arrayList = new ArrayList<>(c3.m_2.B(categories, 10));
        for (CategoryEntity categoryEntity : (Iterable<CategoryEntity>) categories) {
            arrayList.add(categoryEntity.getPayloadJson());
        }
        return buildResponse$default(this, str, arrayList, null, null, null, 60);
    }

    public String getSectionsSummary() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("ok", true);
        // Each kind maps to an object whose "items" comes from countItems and whose "categories"
        // comes from countCategories.
        for (String str : (List<String>) c3.l_2.x(new String[]{"live", "movies", "series"})) {
            String resolveKind = resolveKind(str);
            JSONObject jSONObject2 = new JSONObject();
            CatalogDao catalogDao = this.dao;
            jSONObject.put(str, jSONObject2.put("items", catalogDao.countItems(resolveKind)).put("categories", catalogDao.countCategories(resolveKind)));
        }
        return jSONObject.toString();
    }

    public String getPage(String str, String str2, int i, int i2) throws JSONException {
        int e2 = U.e_2.e(i, 1, 500);
        // A negative offset is read as 0.
        if (i2 < 0) {
            i2 = 0;
        }
        if (str2 == null || v3.f_2.R(str2)) {
            str2 = null;
        }
        boolean recent = p3.h.a(str2, "__recent__");
        CatalogDao catalogDao = this.dao;
        // This branch pages every item of the kind, uses countItems as the total, and reports
        // source android_room_recent instead of android_room.
        if (recent) {
            String resolveKind = resolveKind(str);
            Iterable itemsPage = catalogDao.getItemsPage(resolveKind, e2, i2);
            int countItems = catalogDao.countItems(resolveKind);
            ArrayList arrayList = new ArrayList<>(c3.m_2.B(itemsPage, 10));
            for (CatalogEntity catalogEntity : (Iterable<CatalogEntity>) itemsPage) {
                arrayList.add(catalogEntity.getPayloadJson());
            }
            return buildResponse(str, arrayList, e2, i2, countItems, "android_room_recent");
        }
        String resolveKind = resolveKind(str);
        Iterable categoryPage = catalogDao.getCategoryItemsPage(resolveKind, str2, e2, i2);
        int countCategoryItems = catalogDao.countCategoryItems(resolveKind, str2);
        ArrayList arrayList = new ArrayList<>(c3.m_2.B(categoryPage, 10));
        for (CatalogEntity catalogEntity : (Iterable<CatalogEntity>) categoryPage) {
            arrayList.add(catalogEntity.getPayloadJson());
        }
        return buildResponse$default(this, str, arrayList, e2, i2, countCategoryItems, 32);
    }

    public String search(String str, String str2, int i, int i2) throws JSONException {
        String normalize = TitleNormalizer.normalize(str2);
        // A normalized query shorter than two characters returns an empty result with total 0,
        // before any database access. That response has no limit, offset, query or has_more field.
        if (normalize.length() < 2) {
            return JsonBuilder.of("ok", true, "source", "android_room_local_catalog").put("kind", str)
                    .put("items", new JSONArray()).put("total", 0).toString();
        }
        int e = U.e_2.e(i, 1, 100);
        if (i2 < 0) {
            i2 = 0;
        }
        // fetch a bounded candidate window, then dedupe by normalized title and year
        int fetchLimit = e + i2 + 80;
        // The window covers the requested page plus 80 spare rows to absorb duplicates: limit 20
        // at offset 40 fetches 140. It stops at 320, so limit 100 at offset 200 fetches 320, not
        // 380.
        if (fetchLimit > 320) {
            fetchLimit = 320;
        }
        Context context = this.context;
        MediaHelper.migrateLegacyCache(context, this.database);
        String resolveKind = MediaHelper.cacheKey(context, str);
        CatalogDao catalogDao = this.dao;
        CatalogSearchQuery firstQuery = new CatalogSearchQuery(resolveKind, normalize, fetchLimit, 1);
        List primary = (List) com.bumptech.glide.c_2.y(catalogDao.database, true, false, firstQuery);
        List secondary;
        // The second query, with flag 0, runs only when the first returned fewer than fetchLimit
        // rows.
        if (primary.size() < fetchLimit) {
            CatalogSearchQuery secondQuery = new CatalogSearchQuery(resolveKind, normalize, fetchLimit, 0);
            secondary = (List) com.bumptech.glide.c_2.y(catalogDao.database, true, false, secondQuery);
        } else {
            secondary = c3.s_2.i;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap<>();
        ArrayList combined = c3.k_2.Q(primary, secondary);
        int size = combined.size();
        for (int j = 0; j < size; j++) {
            CatalogEntity catalogEntity = (CatalogEntity) combined.get(j);
            Object jSONObject2;
            try {
                jSONObject2 = new JSONObject(catalogEntity.getPayloadJson());
            } catch (Throwable th) {
                jSONObject2 = a.a_2.e(th);
            }
            if (b3.h.a(jSONObject2) != null) {
                jSONObject2 = new JSONObject();
            }
            JSONObject jSONObject3 = (JSONObject) jSONObject2;
            String yearSuffix = "";
            String optString = jSONObject3.optString("year", "");
            String year = v3.f_2.b0(optString).toString();
            v3.e_2 pattern = TitleNormalizer.DIACRITICS_PATTERN;
            String normalize2 = TitleNormalizer.normalize(catalogEntity.getTitle());
            // The year suffix keeps same-titled entries from different years apart.
            if (!v3.f_2.R(year)) {
                yearSuffix = "|".concat(year);
            }
            String titleKey = normalize2 + yearSuffix;
            String str3;
            // A row with a blank title falls back to kind and remote id, so untitled rows
            // merge only when both of those match.
            if (!v3.f_2.R(normalize2)) {
                str3 = "title:".concat(titleKey);
            } else {
                str3 = "id:" + catalogEntity.getKind() + ":" + catalogEntity.getRemoteId();
            }
            JobCompat.putIfAbsentEntity(linkedHashMap, str3, catalogEntity);
        }
        Collection values = linkedHashMap.values();
        kotlin.jvm.functions.Function1[] selectors = {new CatalogDbTask(normalize, 0), new DatabaseQuery(0)};
        List sorted = c3.k_2.S(values, kotlin.comparisons.ComparisonsKt.compareBy(selectors));
        List page = c3.k_2.T(e, c3.k_2.G(i2, sorted));
        JSONObject d2 = JsonBuilder.of("ok", true, "source", "android_room_local_catalog");
        d2.put("kind", str);
        // Echoes the raw query, not the normalized text.
        d2.put("query", str2);
        d2.put("limit", e);
        d2.put("offset", i2);
        // Counts the rows dropped by the title or id key, floored at 0. For example, 50 primary
        // rows and 30 secondary rows that collapse to 70 keys report 10. A row returned by both
        // queries counts as a duplicate.
        int duplicates = secondary.size() + primary.size() - linkedHashMap.size();
        d2.put("duplicates_removed", duplicates < 0 ? 0 : duplicates);
        JSONArray jSONArray = new JSONArray();
        for (CatalogEntity catalogEntity : (List<CatalogEntity>) page) {
            Object jSONObject4;
            try {
                jSONObject4 = new JSONObject(catalogEntity.getPayloadJson());
            } catch (Throwable th) {
                jSONObject4 = a.a_2.e(th);
            }
            if (b3.h.a(jSONObject4) != null) {
                jSONObject4 = new JSONObject();
            }
            jSONArray.put(jSONObject4);
        }
        d2.put("items", jSONArray);
        // Compares offset plus this page's size with the deduplicated count: offset 40, 20 items
        // and 70 distinct rows give 60 < 70, so true.
        d2.put("has_more", page.size() + i2 < sorted.size());
        return d2.toString();
    }

    /** The core's name for dao. */
    public CatalogDao getCatalogDao() {
        return dao;
    }

    /** The core's name for resolveKind. */
    public String categoryKey(String kind) {
        return resolveKind(kind);
    }

    /**
     * Runs migrateLegacyCache on every call, before deriving the kind key with
     * MediaHelper.cacheKey.
     */
    public String resolveKind(String str) {
        Context context = this.context;
        MediaHelper.migrateLegacyCache(context, this.database);
        return MediaHelper.cacheKey(context, str);
    }
}
