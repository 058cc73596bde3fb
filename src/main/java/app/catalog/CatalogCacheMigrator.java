/*
 * Keeps catalog rows partitioned by playlist profile. A kind such as "movies" is stored as
 * "p<id>::movies", and the helpers here build those keys, record when each profile was last used,
 * and delete a profile's rows along with its sync bookkeeping. migrateLegacyCache does its work
 * until a preferences flag records it, then marks the active profile used. purgeStaleCaches reads
 * the entries of that same preferences file and calls deleteProfileCache for each profile outside
 * the kept set. Profile ids are trimmed first, and a blank id means "no profile", so methods
 * return early or fall back to the unscoped kind.
 */
package app.catalog;

import app.core.BackgroundTask;
import app.core.DatabaseQuery;
import app.database.CatalogDao;
import app.tasks.SwitchRunnable;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt;

import collections.CollectionUtils;
import collections.ListUtils;

import com.garleria.tv.database.PlayPlayDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import recent.SortKeyComparator;


import app.text.StringUtils;

public final class CatalogCacheMigrator {
    /**
     * The three kinds deleteProfileCache removes under a profile prefix. Each one goes through
     * scopedKind, so the DAO sees keys such as "p7::live".
     */
    public static final List<String> catalogKinds = CollectionsKt.listOf(new String[]{"live", "movies", "series"});

    /**
     * Trims the kind, then returns what follows the "::" separator, or the trimmed kind when there
     * is none: " p7::movies " gives "movies", and "series" stays "series".
     */
    public static String stripProfilePrefix(String kind) {
        String string = StringUtils.trim(kind).toString();
        int index = StringUtils.indexOf(string, "::", 0, false, 6);
        if (index >= 0) {
            String substring = string.substring(index + 2);
            return substring;
        }
        return string;
    }

    public static void migrateLegacyCache(Context context, PlayPlayDatabase playPlayDatabase) {
        String activeProfileId = PlaylistProfileScope.activeProfileId(context);
        // Without an active profile the method returns before the flag is read or set, so the work
        // waits for a later call once a profile is chosen.
        if (StringUtils.isBlank(activeProfileId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("privania_catalog_profile_cache_v1", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("legacy_catalog_migrated_once", false)) {
            return;
        }
        // The flag is written only after runInTransaction returns, so a call that throws leaves
        // the flag unset.
        playPlayDatabase.runInTransaction(new SwitchRunnable(playPlayDatabase, 10, activeProfileId));
        sharedPreferences.edit().putBoolean("legacy_catalog_migrated_once", true).apply();
        // This gives purgeStaleCaches an entry for the active profile in the same preferences
        // file.
        markProfileUsed(context, activeProfileId);
    }

    // Keeps the caches of at most two profiles, the active one first, and deletes the rest.
    public static void purgeStaleCaches(Context context, PlayPlayDatabase playPlayDatabase) {
        String activeProfileId = PlaylistProfileScope.activeProfileId(context);
        if (!StringUtils.isBlank(activeProfileId)) {
            // The active profile's timestamp is refreshed first, so its entry exists before the
            // preferences are read below.
            markProfileUsed(context, activeProfileId);
        }
        // Reads every entry of the profile cache preferences, filters, maps and filters them
        // again, then sorts them with SortKeyComparator. The loops below treat each result as a
        // Pair whose first element is a profile id.
        Iterable profileEntries = SequencesKt.toList(SequencesKt.sortedWith(SequencesKt.filter(SequencesKt.map(SequencesKt.filter(CollectionsKt.asSequence(context.getApplicationContext().getSharedPreferences("privania_catalog_profile_cache_v1", 0).getAll().entrySet()), (Function1) new DatabaseQuery(10)), new DatabaseQuery(11)), (Function1) new DatabaseQuery(12)), new SortKeyComparator(6)));
        LinkedHashSet keptProfiles = new LinkedHashSet();
        if (!StringUtils.isBlank(activeProfileId)) {
            keptProfiles.add(activeProfileId);
        }
        Iterator it = profileEntries.iterator();
        while (it.hasNext()) {
            // The size check runs before the add, and the set ignores repeats. With active "7" and
            // sorted ids "7", "3", "5", the loop adds nothing for "7", adds "3", then stops with
            // {7, 3}, and "5" is deleted.
            if (keptProfiles.size() >= 2) {
                break;
            }
            keptProfiles.add(((Pair) it.next()).getFirst());
        }
        // Only ids that come from these preferences entries are candidates, so a profile with rows
        // but no such entry is never deleted here.
        ArrayList profileIds = new ArrayList(CollectionUtils.collectionSizeOrDefault(profileEntries, 10));
        Iterator it2 = profileEntries.iterator();
        while (it2.hasNext()) {
            profileIds.add((String) ((Pair) it2.next()).getFirst());
        }
        // distinct means each profile gets at most one deleteProfileCache call.
        Iterator it3 = ListUtils.distinct(profileIds).iterator();
        while (it3.hasNext()) {
            String profileId = (String) it3.next();
            if (!keptProfiles.contains(profileId)) {
                deleteProfileCache(context, playPlayDatabase, profileId);
            }
        }
    }

    /**
     * Returns the sum of the counts from both DAO deletes across all three kinds. A blank or null
     * id returns 0 without touching the database or the preferences.
     */
    public static int deleteProfileCache(Context context, PlayPlayDatabase playPlayDatabase, String rawProfileId) {
        String profileId = StringUtils.trim(rawProfileId != null ? rawProfileId : "").toString();
        if (StringUtils.isBlank(profileId)) {
            return 0;
        }
        CatalogDao catalogDao = playPlayDatabase.catalogDao();
        Iterable iterable = catalogKinds;
        int deleted = 0;
        for (Object kind : iterable) {
            String scopedKind = scopedKind(profileId, (String) kind);
            // Categories and items are deleted per scoped kind, so id "7" clears "p7::live",
            // "p7::movies" and "p7::series". Unscoped rows and other profiles' rows keep their
            // keys.
            deleted = catalogDao.deleteCategories(scopedKind) + catalogDao.deleteItemsByKind(scopedKind) + deleted;
        }
        // After this, the profile has no "used_" entry until markProfileUsed runs for it again.
        context.getApplicationContext().getSharedPreferences("privania_catalog_profile_cache_v1", Context.MODE_PRIVATE).edit().remove("used_" + profileId).apply();
        // The profile's sync keys ("p<id>::" stamps, ETags, Last-Modified) and its last sync time go
        // with its rows: kept, they would send the old validators, and a 304 would pass an empty
        // catalog as unchanged.
        SharedPreferences syncPrefs = context.getApplicationContext().getSharedPreferences("catalog_sync_v5", Context.MODE_PRIVATE);
        SharedPreferences.Editor syncEditor = syncPrefs.edit();
        for (String key : syncPrefs.getAll().keySet()) {
            // The id is followed by "::" in the match, so deleting profile "1" leaves the keys of
            // profile "12" alone.
            if (key.startsWith("p" + profileId + "::")) {
                syncEditor.remove(key);
            }
        }
        // Removals are gathered in one editor during the scan and applied once at the end.
        syncEditor.apply();
        context.getApplicationContext().getSharedPreferences("privania_core", Context.MODE_PRIVATE).edit().remove("last_sync_at_p" + profileId).apply();
        return deleted;
    }

    public static String cacheKey(Context context, String kind) {
        // Scopes the kind to the profile that is active at call time. With no profile active,
        // scopedKind returns the kind stripped of any prefix.
        return scopedKind(PlaylistProfileScope.activeProfileId(context), kind);
    }

    // Scoped kinds have the form "p<profileId>::<kind>"; without a profile the plain kind is used.
    public static String scopedKind(String rawProfileId, String kind) {
        // Any existing prefix is dropped first, so scopedKind("7", "p3::movies") gives
        // "p7::movies" instead of nesting two prefixes.
        String stripProfilePrefix = stripProfilePrefix(kind);
        String profileId = StringUtils.trim(rawProfileId != null ? rawProfileId : "").toString();
        if (StringUtils.isBlank(profileId)) {
            return stripProfilePrefix;
        }
        StringBuilder sb = new StringBuilder("p");
        sb.append(profileId);
        sb.append("::");
        sb.append(stripProfilePrefix);
        return sb.toString();
    }

    public static void markProfileUsed(Context context, String rawProfileId) {
        String profileId = StringUtils.trim(rawProfileId != null ? rawProfileId : "").toString();
        if (StringUtils.isBlank(profileId)) {
            return;
        }
        // Stores the current wall-clock time in milliseconds under "used_<id>". A later call
        // overwrites it.
        context.getApplicationContext().getSharedPreferences("privania_catalog_profile_cache_v1", Context.MODE_PRIVATE).edit().putLong("used_" + profileId, System.currentTimeMillis()).apply();
    }

    /** migrateLegacyCache under the name the recommendation engine calls. */
    public static void migrate(Context context, PlayPlayDatabase playPlayDatabase) {
        migrateLegacyCache(context, playPlayDatabase);
    }

    /** cacheKey under the name the recommendation engine calls. */
    public static String catalogKind(Context context, String kind) {
        return cacheKey(context, kind);
    }
}
