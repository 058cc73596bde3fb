/*
 * Tracks which playlist profile is active, kept as a trimmed id in its own preferences file, and
 * turns content types into scoped ones of the form "p<id>::<type>". switchProfile writes the
 * active id. The first time it runs, it first copies unscoped library and playback rows into the
 * new profile's scope. The other methods read the active id on each call and derive a scoped type,
 * the list of scoped kinds or a cache scope name from it, falling back to unscoped values when no
 * profile is set. unifiedKind folds different type spellings into the catalog's kind names.
 */
package app.catalog;

import app.core.DatabaseQuery;
import app.database.DatabaseWriteAction;
import app.database.PlaybackStateDao;
import app.database.UserLibraryDao;
import app.media.MediaHelper;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.collections.CollectionsKt;
import collections.CollectionUtils;
import collections.ListUtils;

import com.garleria.tv.database.PlayPlayDatabase;
import com.garleria.tv.database.PlaybackStateEntity;
import com.garleria.tv.database.UserLibraryEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.text.StringUtils;

public abstract class PlaylistProfileScope {
    /**
     * The unscoped types that switchProfile's first-run copy moves and that scopedKinds expands.
     * Both "movie" and "movies" are listed, and the match in switchProfile is exact and
     * case-sensitive.
     */
    public static final List profileKinds = CollectionsKt.listOf(new String[]{"live", "movie", "movies", "series"});

    public static String activeProfileId(Context context) {
        // Returns "" when no id was ever stored and trims whatever was stored, so callers test for
        // "no profile" with isBlank.
        String string = context.getApplicationContext().getSharedPreferences("privania_playlist_profile_scope_v1", Context.MODE_PRIVATE).getString("active_profile_id", "");
        if (string == null) {
            string = "";
        }
        return StringUtils.trim(string).toString();
    }

    public static void switchProfile(Context context, PlayPlayDatabase playPlayDatabase, String rawProfileId) {
        String profileId = StringUtils.trim(rawProfileId != null ? rawProfileId : "").toString();
        // A blank or null id returns before anything is read or written, so the current profile
        // stays active.
        if (StringUtils.isBlank(profileId)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("privania_playlist_profile_scope_v1", Context.MODE_PRIVATE);
        // The first switch moves unscoped legacy entries into this profile's scope.
        if (!sharedPreferences.getBoolean("legacy_migrated_once", false)) {
            // This prefix has no "::"; the separator is added per row below, as in "p7" + "::" +
            // "movies".
            String scopePrefix = "p".concat(profileId);
            List list = profileKinds;
            try {
                UserLibraryDao libraryDao = playPlayDatabase.libraryDao();
                Iterable iterable = (List) com.bumptech.glide.c_2.y(libraryDao.database, true, false, new DatabaseQuery(6));
                ArrayList legacyEntries = new ArrayList();
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    UserLibraryEntity userLibraryEntity = (UserLibraryEntity) next;
                    // Only rows with no "::" and a type found exactly in profileKinds are copied.
                    // Scoped rows and types such as "Movies" or "vod" are left as they are.
                    if (!StringUtils.contains(userLibraryEntity.getContentType(), "::", false) && list.contains(userLibraryEntity.getContentType())) {
                        legacyEntries.add(next);
                    }
                }
                ArrayList scopedEntries = new ArrayList(CollectionUtils.collectionSizeOrDefault(legacyEntries, 10));
                Iterator it2 = legacyEntries.iterator();
                while (it2.hasNext()) {
                    UserLibraryEntity userLibraryEntity2 = (UserLibraryEntity) it2.next();
                    // These types have no "::" and matched the list exactly, so unscopedType
                    // returns them unchanged. Every other field of the row is carried over.
                    String unscopedType = unscopedType(userLibraryEntity2.getContentType());
                    scopedEntries.add(new UserLibraryEntity(scopePrefix + "::" + unscopedType, userLibraryEntity2.getContentId(), userLibraryEntity2.getTitle(), userLibraryEntity2.getImageUrl(), userLibraryEntity2.getPayloadJson(), userLibraryEntity2.getFavorite(), userLibraryEntity2.getUpdatedAt(), userLibraryEntity2.getSyncState()));
                }
                // The write is skipped when no row qualified.
                if (!scopedEntries.isEmpty()) {
                    com.bumptech.glide.c_2.y(libraryDao.database, false, true, new DatabaseWriteAction(libraryDao, 5, scopedEntries));
                }
            } catch (Throwable th) {
                // A failure in the library copy goes to MediaHelper.wrapError and does not stop
                // the playback-state copy below.
                MediaHelper.wrapError(th);
            }
            try {
                PlaybackStateDao playbackStateDao = playPlayDatabase.playbackDao();
                Iterable iterable2 = (List) com.bumptech.glide.c_2.y(playbackStateDao.database, true, false, new DatabaseQuery(2));
                ArrayList legacyStates = new ArrayList();
                Iterator it3 = iterable2.iterator();
                while (it3.hasNext()) {
                    Object next2 = it3.next();
                    PlaybackStateEntity playbackStateEntity = (PlaybackStateEntity) next2;
                    if (!StringUtils.contains(playbackStateEntity.getContentType(), "::", false) && list.contains(playbackStateEntity.getContentType())) {
                        legacyStates.add(next2);
                    }
                }
                ArrayList scopedStates = new ArrayList(CollectionUtils.collectionSizeOrDefault(legacyStates, 10));
                Iterator it4 = legacyStates.iterator();
                while (it4.hasNext()) {
                    PlaybackStateEntity playbackStateEntity2 = (PlaybackStateEntity) it4.next();
                    String contentType = playbackStateEntity2.getContentType();
                    // Position, duration, completion, play count and update time are copied, so
                    // progress is kept under the scoped type.
                    scopedStates.add(new PlaybackStateEntity(scopePrefix + "::" + unscopedType(contentType), playbackStateEntity2.getContentId(), playbackStateEntity2.getTitle(), playbackStateEntity2.getImageUrl(), playbackStateEntity2.getPayloadJson(), playbackStateEntity2.getPositionMs(), playbackStateEntity2.getDurationMs(), playbackStateEntity2.getCompleted(), playbackStateEntity2.getPlayCount(), playbackStateEntity2.getUpdatedAt(), playbackStateEntity2.getSyncState()));
                }
                if (!scopedStates.isEmpty()) {
                    com.bumptech.glide.c_2.y(playbackStateDao.database, false, true, new DatabaseWriteAction(playbackStateDao, 3, scopedStates));
                }
            } catch (Throwable th2) {
                MediaHelper.wrapError(th2);
            }
            // The flag is set even when either block above threw, so later switches never repeat
            // the copy, whether or not it succeeded.
            sharedPreferences.edit().putBoolean("legacy_migrated_once", true).apply();
        }
        // The new id is stored only after the copy, so the previous id stays stored while the copy
        // runs.
        sharedPreferences.edit().putString("active_profile_id", profileId).apply();
    }

    public static String unscopedType(String type) {
        // Uses the same rule as CatalogCacheMigrator.stripProfilePrefix: "p7::live" gives "live"
        // and " movie " gives "movie".
        String trimmed = StringUtils.trim(type).toString();
        int index = StringUtils.indexOf(trimmed, "::", 0, false, 6);
        if (index >= 0) {
            String substring = trimmed.substring(index + 2);
            return substring;
        }
        return trimmed;
    }

    public static List scopedKinds(Context context) {
        String activeProfileId = activeProfileId(context);
        String profileId = StringUtils.trim(activeProfileId != null ? activeProfileId : "").toString();
        if (StringUtils.isBlank(profileId)) {
            // With no profile active, the four plain kinds come back.
            return ListUtils.toList(profileKinds);
        }
        Iterable iterable = profileKinds;
        ArrayList arrayList = new ArrayList(CollectionUtils.collectionSizeOrDefault(iterable, 10));
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            // With id "7" this gives "p7::live", "p7::movie", "p7::movies" and "p7::series", in
            // profileKinds order.
            arrayList.add("p" + profileId + "::" + ((String) it.next()));
        }
        return arrayList;
    }

    public static String profileCacheScope(Context context) {
        String activeProfileId = activeProfileId(context);
        // Returns the "p<id>" prefix that scoped types start with, without the "::", so id "7"
        // gives "p7". Returns "legacy" when no profile is active.
        if (StringUtils.isBlank(activeProfileId)) {
            return "legacy";
        }
        return "p".concat(activeProfileId);
    }

    public static String scopedTypeFor(Context context, String kind) {
        // Gives the same result as CatalogCacheMigrator.cacheKey for the same active profile.
        // "p3::series" with profile "7" becomes "p7::series", and with no profile it becomes
        // "series".
        String unscopedType = unscopedType(kind);
        String activeProfileId = activeProfileId(context);
        if (StringUtils.isBlank(activeProfileId)) {
            return unscopedType;
        }
        StringBuilder sb = new StringBuilder("p");
        sb.append(activeProfileId);
        sb.append("::");
        sb.append(unscopedType);
        return sb.toString();
    }

    /** profileCacheScope under the name the recommendation engine calls. */
    public static String scopeKey(Context context) {
        return profileCacheScope(context);
    }

    /** scopedTypeFor under the name the recommendation engine calls. */
    public static String libraryType(Context context, String kind) {
        return scopedTypeFor(context, kind);
    }

    /**
     * The unified kind of a stored content type: the profile prefix is dropped, then movie/movies/vod
     * give "movies", series "series" and live/channels "live". Any other type comes back unscoped and
     * lowercased, so it matches no unified kind.
     */
    public static String unifiedKind(String contentType) {
        // The prefix is dropped before lowercasing, so "p7::Movie" gives "movies". Locale.ROOT
        // keeps the result independent of the device language.
        String type = unscopedType(contentType).toLowerCase(java.util.Locale.ROOT);
        switch (type) {
            case "movie":
            case "movies":
            case "vod":
                return "movies";
            case "live":
            case "channels":
                return "live";
            default:
                return type;
        }
    }
}
