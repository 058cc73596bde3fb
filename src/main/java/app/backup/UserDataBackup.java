/*
 * Keeps two untyped slots, primary and secondary, and each group of methods casts them to its own
 * types. Which calls work therefore depends on what the constructor or setters stored, and a
 * mismatch fails with ClassCastException. With a PlayPlayDatabase and a folder, it reports on,
 * writes, verifies and restores a checksummed JSON backup of favourites and playback progress;
 * restore goes ahead only after verification passes. With a TimestampAdjuster and a
 * ParsableBuffer, it scans peeked stream bytes for a seek target. Other pairings serve a position
 * array with pending targets, a locked WorkStore, a work database with its preference DAO, and
 * insert-or-update adapters.
 */
package app.backup;

import app.core.DatabaseQuery;
import app.catalog.sync.TaskRunnable;

import app.database.PlaybackStateDao;
import app.database.UserLibraryDao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;

import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.text.TypefaceEmojiSpan;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.model.Preference;
import androidx.work.impl.model.PreferenceDao;
import androidx.media3.common.util.Util;
import androidx.media3.common.util.TimestampAdjuster;

import arrays.ArrayUtils;





import com.garleria.tv.database.PlayPlayDatabase;
import com.garleria.tv.database.PlaybackStateEntity;
import com.garleria.tv.database.UserLibraryEntity;





import extractor.ExtractorInput;
import extractor.SeekMapSource;
import extractor.SeekResult;

import app.media.MediaHelper;

import kotlin.io.FilesKt;



import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;

import json.JsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import media.ParsableBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


import ps.PesTimestampReader;

import recycler.PendingTarget;


import core.ResultUtils;

import room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import room.RoomSQLiteQuery;

import scan.PsScanner;


import sqlite.Connection;

import kotlin.text.Charsets;
import text.StringUtils;

import tokens.WorkStore;

import work.MediaRequest;

/**
 * Implements SeekMapSource through onSeekFinished and searchForTimestamp, which need primary to be
 * a TimestampAdjuster and secondary a ParsableBuffer.
 */
public final class UserDataBackup implements SeekMapSource {
    /**
     * Methods cast this to a PlayPlayDatabase, TimestampAdjuster, int array, WorkStore,
     * WorkDatabase_Impl or EntityUpsertionAdapter; the other constructors put a Matcher,
     * AtomicReference or HashSet here.
     */
    public Object primary;
    /**
     * Depending on use, holds the backup folder, the ParsableBuffer, the ArrayList of
     * PendingTarget, the lock object, the PreferenceDao or the update adapter.
     */
    public Object secondary;

    public UserDataBackup(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Builds a status report without reading the file's contents: directory is the folder's name
     * only, and size and modification time fall back to 0 when no backup exists.
     */
    public String getRecoveryStatusJson() throws JSONException {
        JSONObject out = JsonBuilder.of(
                "ok", true,
                "engine", "local_recovery");
        out.put("directory", ((File) secondary).getName());
        // getBackupFile builds a fresh File on each call, so each of these checks looks at the
        // disk again.
        out.put("has_backup", getBackupFile().exists());
        out.put("backup_size_bytes", getBackupFile().exists() ? getBackupFile().length() : 0L);
        out.put("backup_updated_at", getBackupFile().exists() ? getBackupFile().lastModified() : 0L);
        PlayPlayDatabase database = (PlayPlayDatabase) primary;
        UserLibraryDao libraryDao = database.userLibraryDao();
        DatabaseQuery countFavorites = new DatabaseQuery(5);
        // The query result is cast to Number, so DatabaseQuery(5) must yield a numeric value;
        // intValue truncates anything wider than an int.
        out.put("favorites", ((Number) com.bumptech.glide.c_2.y(libraryDao.database, true, false, countFavorites)).intValue());
        PlaybackStateDao playbackDao = database.playbackStateDao();
        DatabaseQuery countStates = new DatabaseQuery(1);
        out.put("playback_states", ((Number) com.bumptech.glide.c_2.y(playbackDao.database, true, false, countStates)).intValue());
        return out.toString();
    }

    /**
     * Returns JSON in each outcome: backup_not_found with no detail when the file is absent,
     * backup_invalid with the exception message when reading or parsing fails, otherwise a report
     * whose ok and valid are true only when a non-blank stored checksum equals the recomputed one.
     */
    public String verifyBackupJson() throws JSONException {
        if (!getBackupFile().exists()) return buildErrorJson("backup_not_found", null);
        Object result;
        try {
            // A file without a payload object throws here and ends in the backup_invalid branch; a
            // missing checksum_sha256 reads as an empty string and so can never match.
            JSONObject root = new JSONObject(FilesKt.readText(getBackupFile(), Charsets.UTF_8));
            JSONObject payload = root.getJSONObject("payload");
            String expected = root.optString("checksum_sha256");
            // The hash is taken over the re-serialised payload, so it matches only if toString
            // gives the same text that writeBackupJson hashed.
            String actual = sha256Hex(payload.toString());
            JSONObject out = new JSONObject();
            out.put("ok", !StringUtils.isBlank(expected) && expected.equals(actual));
            out.put("valid", !StringUtils.isBlank(expected) && expected.equals(actual));
            out.put("expected_sha256", expected);
            out.put("actual_sha256", actual);
            // Counts are reported even when the checksum fails; missing arrays count as 0 and a
            // missing schema as 0.
            out.put("schema", payload.optInt("schema", 0));
            JSONArray favorites = payload.optJSONArray("favorites");
            out.put("favorites", favorites != null ? favorites.length() : 0);
            JSONArray playback = payload.optJSONArray("playback");
            out.put("playback_states", playback != null ? playback.length() : 0);
            result = out.toString();
        } catch (Throwable e) {
            result = MediaHelper.createFailure(e);
        }
        Throwable error = ResultUtils.exceptionOrNull(result);
        return (String) (error != null ? buildErrorJson("backup_invalid", error.getMessage()) : result);
    }

    /** Version of the backup payload that writeBackupJson writes. */
    public static final int BACKUP_SCHEMA = 1;

    /**
     * Writes the favourites and the playback progress of the database to latest-user-data.json,
     * in the form verifyBackupJson and restoreBackupJson read: the payload and the SHA-256 of its
     * JSONObject.toString serialisation. The file is replaced whole, through a temporary file.
     */
    public String writeBackupJson() throws Exception {
        PlayPlayDatabase database = (PlayPlayDatabase) primary;
        // Each item is cast below, so DatabaseQuery(6) must return UserLibraryEntity rows and
        // DatabaseQuery(2) PlaybackStateEntity rows.
        List favorites = (List) com.bumptech.glide.c_2.y(database.userLibraryDao().database, true, false, new DatabaseQuery(6));
        List playback = (List) com.bumptech.glide.c_2.y(database.playbackStateDao().database, true, false, new DatabaseQuery(2));
        JSONArray favoritesJson = new JSONArray();
        for (Object item : favorites) {
            favoritesJson.put(userLibraryEntityToJson((UserLibraryEntity) item));
        }
        JSONArray playbackJson = new JSONArray();
        for (Object item : playback) {
            playbackJson.put(playbackStateToJson((PlaybackStateEntity) item));
        }
        JSONObject payload = JsonBuilder.of("schema", BACKUP_SCHEMA, "favorites", favoritesJson, "playback", playbackJson);
        // The checksum covers only the payload, serialised before it is wrapped, which is the text
        // verifyBackupJson hashes again.
        String checksum = sha256Hex(payload.toString());
        File file = getBackupFile();
        File directory = (File) secondary;
        // The temporary file is created inside this folder, so the folder must exist first; if
        // mkdirs leaves it missing, Files.write throws an IOException.
        directory.mkdirs();
        // The partial file sits beside the target, named latest-user-data.json.tmp, so the move
        // stays within one directory.
        File partial = new File(directory, file.getName() + ".tmp");
        String text = JsonBuilder.of("checksum_sha256", checksum, "payload", payload).toString();
        java.nio.file.Files.write(partial.toPath(), text.getBytes(Charsets.UTF_8));
        // REPLACE_EXISTING lets the move overwrite the previous backup; without it every backup
        // after the first would throw FileAlreadyExistsException.
        java.nio.file.Files.move(partial.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Size and time are read after the move, so they describe the file just written.
        return JsonBuilder.of("ok", true, "favorites", favoritesJson.length(), "playback_states", playbackJson.length(),
                "checksum_sha256", checksum, "backup_size_bytes", file.length(), "backup_updated_at", file.lastModified()).toString();
    }

    /**
     * Restores latest-user-data.json into the database when verifyBackupJson finds it valid.
     * merge keeps the rows already there (a backed-up row replaces the row with its key);
     * otherwise all favourites and progress are cleared first. Both run in one transaction, so a
     * failed write leaves the tables as they were.
     */
    public String restoreBackupJson(boolean merge) throws Exception {
        // Verification reads and hashes the whole file first; nothing is written to the database
        // unless its valid flag is true.
        JSONObject check = new JSONObject(verifyBackupJson());
        if (!check.optBoolean("valid")) {
            // Not-found and parse failures already carry an error key and pass through unchanged;
            // a mismatched or blank checksum has none, so a backup_invalid error with detail
            // checksum_mismatch is built.
            return check.has("error") ? check.toString() : buildErrorJson("backup_invalid", "checksum_mismatch");
        }
        JSONObject payload = new JSONObject(FilesKt.readText(getBackupFile(), Charsets.UTF_8)).getJSONObject("payload");
        ArrayList favorites = new ArrayList();
        JSONArray favoritesJson = payload.optJSONArray("favorites");
        // Entries that are not objects, or that lack a content_type or content_id, are skipped
        // without error, so the counts returned cover only kept rows; three favourites, one with a
        // blank content_id, restore as 2.
        for (int i = 0; favoritesJson != null && i < favoritesJson.length(); i++) {
            JSONObject item = favoritesJson.optJSONObject(i);
            UserLibraryEntity entity = item == null ? null : parseUserLibraryEntity(item);
            if (entity != null) {
                favorites.add(entity);
            }
        }
        ArrayList progress = new ArrayList();
        JSONArray playbackJson = payload.optJSONArray("playback");
        for (int i = 0; playbackJson != null && i < playbackJson.length(); i++) {
            JSONObject item = playbackJson.optJSONObject(i);
            PlaybackStateEntity entity = item == null ? null : parsePlaybackStateEntity(item);
            if (entity != null) {
                progress.add(entity);
            }
        }
        ((PlayPlayDatabase) primary).runInTransaction(new TaskRunnable(merge, this, favorites, progress));
        // Counts are of parsed rows handed to the transaction, not of rows changed in the tables.
        return JsonBuilder.of("ok", true, "mode", merge ? "merge" : "replace",
                "favorites", favorites.size(), "playback_states", progress.size()).toString();
    }

    /** The names AppCore's recovery store sets: the database is primary, the recovery folder secondary. */
    public PlayPlayDatabase getDatabase() {
        return (PlayPlayDatabase) primary;
    }

    public void setDatabase(PlayPlayDatabase database) {
        primary = database;
    }

    public File getDirectory() {
        return (File) secondary;
    }

    /**
     * Changes where backups are both written and read, since getBackupFile resolves against this
     * folder on every call.
     */
    public void setDirectory(File directory) {
        secondary = directory;
    }



    @Override
    public void onSeekFinished() {
        // Wraps a zero-length array so the shared buffer holds no bytes after a seek; the next
        // search resets it to the bytes it peeks.
        byte[] bytes2skip = Util.EMPTY_BYTE_ARRAY;
        ParsableBuffer parsableBuffer = (ParsableBuffer) secondary;
        // getClass throws NullPointerException when secondary is null, before wrap is reached.
        parsableBuffer.getClass();
        parsableBuffer.wrap(bytes2skip.length, bytes2skip);
    }


    @Override
    public SeekResult searchForTimestamp(ExtractorInput input, long targetTimestampUs) {
        // Peeks up to 20000 bytes starting at input.position into the shared buffer and scans them
        // for SCR values near targetTimestampUs.
        long inputPosition = input.position;
        // Near the end of input fewer bytes are taken: with 5000 bytes left, bytesToSearch is
        // 5000.
        int bytesToSearch = (int) Math.min(20000, input.length - inputPosition);
        ParsableBuffer bbuffer = (ParsableBuffer) secondary;
        bbuffer.reset(bytesToSearch);
        input.peekFully(bbuffer.data, 0, bytesToSearch, false);
        int searchPosition = -1;
        int firstScrPosition = -1;
        // The sentinel means no SCR below the target has been recorded yet; each later qualifying
        // SCR overwrites this pair, so it holds the most recent one, not the first.
        long firstScrTimeUs = -9223372036854775807L;
        while (bbuffer.bytesLeft() >= 4) {
            // Advances one byte at a time until the four bytes at the position read as 442, which
            // the code then treats as a pack header.
            if (PsScanner.peekIntAtPosition(bbuffer.position, bbuffer.data) != 442) {
                bbuffer.skipBytes(1);
                continue;
            }
            bbuffer.skipBytes(4);
            // When readScrValue returns the sentinel, no timestamp is compared, but the rest of
            // the header is still skipped below.
            long scrValue = PesTimestampReader.readScrValue(bbuffer);
            if (scrValue != -9223372036854775807L) {
                long scrTimeUs = ((TimestampAdjuster) primary).adjustTsTimestamp(scrValue);
                // Checked before the window test, so the first SCR past the target ends the
                // search: with none recorded earlier the result has kind -1, this SCR's time and
                // the scan start; otherwise kind 0 at the position recorded after the previous
                // SCR.
                if (scrTimeUs > targetTimestampUs) {
                    return firstScrTimeUs == -9223372036854775807L
                            ? new SeekResult(-1, scrTimeUs, inputPosition)
                            : new SeekResult(0, -9223372036854775807L, inputPosition + firstScrPosition);
                }

                // An SCR at or below the target but within 100000 µs of it is close enough: target
                // 5,000,000 and SCR 4,950,000 give 5,050,000, which exceeds the target, so kind 0
                // at this position, while an SCR of 4,850,000 is only recorded.
                if (scrTimeUs + 100000L > targetTimestampUs) {
                    long scrPosition = inputPosition + bbuffer.position;
                    return new SeekResult(0, -9223372036854775807L, scrPosition);
                }

                firstScrTimeUs = scrTimeUs;
                firstScrPosition = bbuffer.position;
            }

            // Skip the end of this pack header.
            int packetEnd = bbuffer.limit;
            // skipPackStuffingBytes
            if (bbuffer.bytesLeft() < 10) {
                bbuffer.setPosition(packetEnd);
            }
            else {
                // Nine bytes are skipped to reach the byte whose low three bits give the stuffing
                // length, so 0 to 7 bytes follow.
                bbuffer.skipBytes(9);
                int packStuffingLength = bbuffer.readUnsignedByte() & 7;
                if (bbuffer.bytesLeft() < packStuffingLength) {
                    bbuffer.setPosition(packetEnd);
                }
                else {
                    bbuffer.skipBytes(packStuffingLength);
                    // skipSystemHeader
                    if (bbuffer.bytesLeft() >= 4) {
                        // A header marked by 443 is skipped using its two-byte length; if that
                        // length runs past the peeked bytes, the scan stops with searchPosition at
                        // the limit.
                        if (PsScanner.peekIntAtPosition(bbuffer.position, bbuffer.data) == 443) {
                            bbuffer.skipBytes(4);
                            int systemHeaderLength = bbuffer.readUnsignedShort();
                            if (bbuffer.bytesLeft() < systemHeaderLength) {
                                bbuffer.setPosition(packetEnd);
                                searchPosition = bbuffer.position;
                                continue;
                            }
                            bbuffer.skipBytes(systemHeaderLength);
                        }
                        // Then skips each following packet whose first three bytes are 00 00 01,
                        // except those reading 442 or 441, by its two-byte length clamped to
                        // limit; a 442 is left for the outer loop to match.
                        while (true) {
                            if (bbuffer.bytesLeft() < 4) break;
                            int nextStartCode = PsScanner.peekIntAtPosition(bbuffer.position, bbuffer.data);
                            if (nextStartCode != 442 && nextStartCode != 441 && (nextStartCode >>> 8) == 1) {
                                bbuffer.skipBytes(4);
                                if (bbuffer.bytesLeft() < 2) {
                                    bbuffer.setPosition(packetEnd);
                                    break;
                                }
                                int pesPacketLength = bbuffer.readUnsignedShort();
                                bbuffer.setPosition(Math.min(bbuffer.limit, bbuffer.position + pesPacketLength));
                            } else {
                                break;
                            }
                        }
                    } else {
                        bbuffer.setPosition(packetEnd);
                    }
                }
            }
            // Updated only after a whole header and its packets are passed, so the fallback result
            // points just past the last processed pack.
            searchPosition = bbuffer.position;

        }

        // Reached when every SCR seen lay more than 100000 µs before the target: kind -2 with the
        // last such time and where scanning stopped; with no SCR at all, SeekResult.NONE.
        if (firstScrTimeUs != -9223372036854775807L) {
            return new SeekResult(-2, firstScrTimeUs, inputPosition + searchPosition);
        } else {
            return SeekResult.NONE;
        }
    }


    /**
     * Marks every slot of the position array as -1, the empty value ensureCapacity and the shift
     * methods also use, and drops the pending-target list; a null array stays null.
     */
    public void reset() {
        int[] inds = (int[]) primary;
        if (inds != null) {
            Arrays.fill(inds, -1);
        }
        secondary = null;
    }

    /**
     * The three WorkStore lookups lock on secondary, the object the WorkStore constructor creates,
     * so they never run at the same time; a null secondary makes synchronized throw.
     */
    public boolean containsId(MessageSource id) {
        synchronized (secondary) {
            WorkStore workStore = (WorkStore) primary;
            return workStore.runs.containsKey(id);
        }
    }

    /**
     * Despite the name, this removes entries through removeAll(workSpecId) and returns the List
     * that call gives back.
     */
    public List getDependencyIds(String workSpecId) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        synchronized (secondary) {
            WorkStore workStore = (WorkStore) primary;
            return workStore.removeAll(workSpecId);
        }
    }

    /**
     * Removes the entry for id through remove rather than only reading it; getWorkInfoForId reads
     * through tokenFor instead.
     */
    public MediaRequest getWorkInfoById(MessageSource id) {
        Intrinsics.checkNotNullParameter(id, "id");

        synchronized (secondary) {
            WorkStore workStore = (WorkStore) primary;
            return workStore.remove(id);
        }
    }


    public void insertPreferencePrimary(Preference preference) {
        RoomDatabase db = (WorkDatabase_Impl) primary;
        // Must run off the main thread; if insertPreference throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the insert back.
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            ((PreferenceDao) secondary).insertPreference(preference);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null both when no row has the key and when its long_value is NULL, so callers cannot
     * tell the two apart.
     */
    public Long getLongPreferencePrimary(String key) {
        Long value;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        query.bindString(key, 1);
        RoomDatabase db = (WorkDatabase_Impl) primary;
        db.assertNotMainThread();
        Cursor cursor = com.bumptech.glide.c_2.A(db, query);
        try {
            if (cursor.moveToFirst()) {
                if (cursor.isNull(0)) {
                    value = null;
                } else {
                    value = Long.valueOf(cursor.getLong(0));
                }
            } else {
                value = null;
            }
            return value;
        } finally {
            // Closing the cursor and releasing the query in finally returns the pooled
            // RoomSQLiteQuery even when reading fails.
            cursor.close();
            query.release();
        }
    }


    /**
     * Makes index position valid: with no array it allocates max(position, 10) + 1 slots, so
     * position 3 gives 11; otherwise it doubles until the length exceeds position, so length 11
     * and position 30 give 22, then 44. New slots hold -1 and old entries keep their indices.
     */
    public void ensureCapacity(int position) {
        int[] data = (int[]) primary;
        if (data == null) {
            int[] created = new int[Math.max(position, 10) + 1];
            primary = created;
            Arrays.fill(created, -1);
            return;
        }
        if (position >= data.length) {
            int length = data.length;
            while (length <= position) {
                length *= 2;
            }
            int[] grown = new int[length];
            primary = grown;
            System.arraycopy(data, 0, grown, 0, data.length);
            Arrays.fill(grown, data.length, grown.length, -1);
        }
    }


    public MediaRequest getWorkInfoForId(MessageSource id) {
        synchronized (secondary) {
            WorkStore workStore = (WorkStore) primary;
            return workStore.tokenFor(id);
        }
    }



    /**
     * Sets up the WorkStore lookups; the fresh Object in secondary is the lock they share.
     */
    public UserDataBackup(WorkStore workStore) {
        this.primary = workStore;
        this.secondary = new Object();
    }

    // The input text is not kept; only the matcher is stored.
    public UserDataBackup(Matcher matcher, String input) {
        this.primary = matcher;
    }

    // Kind 11 sets up the converter cache; any other kind sets up the task set.
    public UserDataBackup(int kind) {
        switch (kind) {
            case 11:
                this.primary = new AtomicReference<>();
                return;
            default:
                this.primary = new HashSet<>();
                return;
        }
    }

    /**
     * Leaves both slots null; ensureCapacity creates the array on first use, and the shift methods
     * return early until then.
     */
    public UserDataBackup() {}

    /**
     * Moves entries from positionStart right by itemCount and fills the gap with -1, overwriting
     * whatever sat in the last itemCount slots. In an 11-slot array, start 1 and count 2 copy
     * indices 1 to 8 onto 3 to 10 and set 1 and 2 to -1.
     */
    public void shiftForInsert(int positionStart, int itemCount) {
        int[] data = (int[]) this.primary;
        // Nothing is shifted, and pending targets stay as they are, when no array exists or
        // positionStart lies past its end.
        if (data == null || positionStart >= data.length) {
            return;
        }
        int end = itemCount + positionStart;
        // Making index end valid keeps the copy length grown.length - end at one or more.
        ensureCapacity(end);
        int[] grown = (int[]) this.primary;
        System.arraycopy(grown, positionStart, grown, end, grown.length - end);
        Arrays.fill((int[]) this.primary, positionStart, end, -1);
        List list = (ArrayList) this.secondary;
        if (list == null) {
            return;
        }
        // Pending targets at or after positionStart move up by itemCount: with start 1 and count
        // 2, a target at 4 becomes 6.
        for (int size = list.size() - 1; size >= 0; size--) {
            PendingTarget groupCall = (PendingTarget) ((ArrayList) this.secondary).get(size);
            int targetCount = groupCall.position;
            if (targetCount >= positionStart) {
                groupCall.position = targetCount + itemCount;
            }
        }
    }

    /**
     * Moves the entries after the deleted range left by itemCount and fills the freed tail with
     * -1. Pending targets inside the range are removed and later ones move back: with start 2 and
     * count 3, targets at 2, 3 and 4 go, 7 becomes 4, and 1 stays.
     */
    public void shiftForDelete(int positionStart, int itemCount) {
        int[] data = (int[]) this.primary;
        if (data == null || positionStart >= data.length) {
            return;
        }
        int end = positionStart + itemCount;
        ensureCapacity(end);
        int[] shifted = (int[]) this.primary;
        System.arraycopy(shifted, end, shifted, positionStart, shifted.length - end);
        int[] cleared = (int[]) this.primary;
        Arrays.fill(cleared, cleared.length - itemCount, cleared.length, -1);
        List list = (ArrayList) this.secondary;
        if (list == null) {
            return;
        }
        // Walks the list from the end so that removing an index does not skip the next element.
        for (int size = list.size() - 1; size >= 0; size--) {
            PendingTarget groupCall2 = (PendingTarget) ((ArrayList) this.secondary).get(size);
            int targetCount2 = groupCall2.position;
            if (targetCount2 >= positionStart) {
                if (targetCount2 < end) {
                    ((ArrayList) this.secondary).remove(size);
                } else {
                    groupCall2.position = targetCount2 - itemCount;
                }
            }
        }
    }

    /**
     * Hashes the UTF-8 bytes of value and joins the 32 digest bytes with no separator, each
     * formatted by DatabaseQuery(9); writer and verifier both call this, so they must hash
     * identical text.
     */
    public static String sha256Hex(String value) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = value.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        byte[] hash = digest.digest(bytes);
        Intrinsics.checkNotNullExpressionValue(hash, "digest(...)");
        return ArrayUtils.joinToString(hash, "", new DatabaseQuery(9));
    }

    /**
     * Returns null when content_type or content_id is blank or absent, since optString yields an
     * empty string for a missing key; restoreBackupJson drops such entries.
     */
    public static UserLibraryEntity parseUserLibraryEntity(JSONObject item) {
        String optString = item.optString("content_type");
        String optString2 = item.optString("content_id");
        Intrinsics.checkNotNull(optString);
        if (!StringUtils.isBlank(optString)) {
            Intrinsics.checkNotNull(optString2);
            if (!StringUtils.isBlank(optString2)) {
                // A missing title falls back to content_id.
                String optString3 = item.optString("title", optString2);
                Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                String optString4 = item.optString("image_url");
                Intrinsics.checkNotNull(optString4);
                // Blank text and the literal text null both become a null URL, matching the
                // JSONObject.NULL the writer puts for a missing URL.
                if (StringUtils.isBlank(optString4)) {
                    optString4 = null;
                } else if (optString4.equals("null")) {
                    optString4 = null;
                }
                String optString5 = item.optString("payload_json", "{}");
                Intrinsics.checkNotNullExpressionValue(optString5, "optString(...)");
                // Missing fields take defaults: favorite true, payload_json {}, sync_state
                // pending, and updated_at the time of parsing, so a restored row without it looks
                // newly changed.
                return new UserLibraryEntity(optString, optString2, optString3, optString4, optString5, item.optBoolean("favorite", true), item.optLong("updated_at", System.currentTimeMillis()), item.optString("sync_state", "pending"));
            }
        }
        return null;
    }

    public static JSONObject userLibraryEntityToJson(UserLibraryEntity item) throws JSONException {
        JSONObject json = new JSONObject();
        // Writes each field parseUserLibraryEntity reads, under the same keys, so a row survives
        // the round trip.
        json.put("content_type", item.getContentType());
        json.put("content_id", item.getContentId());
        json.put("title", item.getTitle());
        Object obj = item.getImageUrl();
        // A null URL is stored as JSONObject.NULL because putting plain null would remove the key
        // instead of writing it.
        if (obj == null) {
            obj = JSONObject.NULL;
        }
        json.put("image_url", obj);
        json.put("payload_json", item.getPayloadJson());
        json.put("favorite", item.getFavorite());
        json.put("updated_at", item.getUpdatedAt());
        json.put("sync_state", item.getSyncState());
        return json;
    }

    /**
     * Applies the same key checks and text defaults as parseUserLibraryEntity; absent position_ms,
     * duration_ms and play_count read as 0, and completed as false.
     */
    public static PlaybackStateEntity parsePlaybackStateEntity(JSONObject item) {
        String optString = item.optString("content_type");
        String optString2 = item.optString("content_id");
        Intrinsics.checkNotNull(optString);
        if (!StringUtils.isBlank(optString)) {
            Intrinsics.checkNotNull(optString2);
            if (!StringUtils.isBlank(optString2)) {
                String optString3 = item.optString("title", optString2);
                Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                String optString4 = item.optString("image_url");
                Intrinsics.checkNotNull(optString4);
                if (StringUtils.isBlank(optString4)) {
                    optString4 = null;
                } else if (optString4.equals("null")) {
                    optString4 = null;
                }
                String optString5 = item.optString("payload_json", "{}");
                Intrinsics.checkNotNullExpressionValue(optString5, "optString(...)");
                return new PlaybackStateEntity(optString, optString2, optString3, optString4, optString5, item.optLong("position_ms"), item.optLong("duration_ms"), item.optBoolean("completed"), item.optInt("play_count"), item.optLong("updated_at", System.currentTimeMillis()), item.optString("sync_state", "pending"));
            }
        }
        return null;
    }

    public static JSONObject playbackStateToJson(PlaybackStateEntity item) throws JSONException {
        JSONObject json = new JSONObject();
        // Keys mirror those parsePlaybackStateEntity reads, including the JSONObject.NULL image
        // URL.
        json.put("content_type", item.getContentType());
        json.put("content_id", item.getContentId());
        json.put("title", item.getTitle());
        Object obj = item.getImageUrl();
        if (obj == null) {
            obj = JSONObject.NULL;
        }
        json.put("image_url", obj);
        json.put("payload_json", item.getPayloadJson());
        json.put("position_ms", item.getPositionMs());
        json.put("duration_ms", item.getDurationMs());
        json.put("completed", item.getCompleted());
        json.put("play_count", item.getPlayCount());
        json.put("updated_at", item.getUpdatedAt());
        json.put("sync_state", item.getSyncState());
        return json;
    }

    /**
     * Returns quietly only when the message contains unique in any letter case, or the text 2067
     * or 1555; a null or any other message rethrows the same exception.
     */
    public static void rethrowUnlessUniqueConstraint(SQLException throwable) {
        String it = throwable.getMessage();
        if (it == null) {
            throw throwable;
        }

        if (StringUtils.contains(it, "unique", true) || StringUtils.contains(it, "2067", false) || StringUtils.contains(it, "1555", false)) {
        } else {
            throw throwable;
        }
    }

    /**
     * For each item, inserts through primary, and when that fails with a constraint error accepted
     * by rethrowUnlessUniqueConstraint, updates the same item through secondary. Any other
     * SQLException propagates and stops the loop after earlier items were handled. A null iterable
     * does nothing.
     */
    public void upsertAll(Connection connection, Iterable iterable) {
        Intrinsics.checkNotNullParameter(connection, "connection");
        if (iterable != null) {
            Iterator entity = iterable.iterator();

            while (entity.hasNext()) {
                Object next = entity.next();

                try {
                    ((EntityUpsertionAdapter) primary).insert(connection, next);
                } catch (SQLException throwable) {
                    rethrowUnlessUniqueConstraint(throwable);
                    ((EntityUpsertionAdapter) secondary).update(connection, next);
                }
            }
        }
    }

    public static String buildErrorJson(String error, String detail) throws JSONException {
        JSONObject out = JsonBuilder.of("ok", false, "error", error);
        // detail is left out when null or blank, so a bare error has only ok and error.
        if (detail != null && !StringUtils.isBlank(detail)) {
            out.put("detail", detail);
        }
        String jSONObject = out.toString();
        Intrinsics.checkNotNullExpressionValue(jSONObject, "toString(...)");
        return jSONObject;
    }

    /**
     * Builds the path on each call without touching the disk, so secondary must already be the
     * recovery folder.
     */
    public File getBackupFile() {
        return new File((File) secondary, "latest-user-data.json");
    }
}
