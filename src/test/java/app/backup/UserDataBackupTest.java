/*
 * Exercises the local recovery backup end to end on an open database: helpers insert favourite and
 * playback rows with raw SQL, then call the store's write, status, verify and restore entry points
 * and parse each JSON answer. openStore wires the store to the database from the factory and to a
 * recovery directory under filesDir. closeDatabase stops the worker, closes the database and
 * clears the static instance field. Assertions read both the JSON answers and the backup file on
 * disk, so changes to its field names, its layout or its file name show up here.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.garleria.tv.database.PlayPlayDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local recovery backup of favourites and progress: write, status, verify, restore. */
@RunWith(RobolectricTestRunner.class)
public class UserDataBackupTest {
    /**
     * The database, the recovery directory and backupFile all resolve against this application's
     * filesDir.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A single thread runs every store call and every read-back query one at a time, in the order
     * the test submits them.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private PlayPlayDatabase database;
    private UserDataBackup store;

    @Before
    public void openStore() {
        database = PlayPlayDatabase.FACTORY.getDatabase(context);
        // wired as AppCore wires its recovery store
        store = new UserDataBackup();
        store.setDatabase(database);
        // The directory name is what status reports as "directory", and backupFile expects
        // latest-user-data.json inside it. Creating it up front lets the unreadable-backup test
        // write its file before any backup has been made.
        File directory = new File(context.getFilesDir(), "privania_recovery");
        directory.mkdirs();
        store.setDirectory(directory);
    }

    @After
    public void closeDatabase() {
        // The worker is stopped first, so nothing submitted to it can still be running when the
        // database closes.
        worker.shutdownNow();
        database.close();
        // The static instance is reset after close, so the next openStore calls the factory with
        // the field null.
        PlayPlayDatabase.instance = null;
    }

    /** Room refuses the main thread; the page's bridge calls arrive on a thread of their own, like this one. */
    private <T> T off(Callable<T> call) throws Exception {
        // get() blocks the test thread until the call ends and rethrows any failure wrapped in an
        // ExecutionException, so a store exception fails the test instead of being lost.
        return worker.submit(call).get();
    }

    private JSONObject status() throws Exception {
        // Each store method answers with a JSON string; these wrappers parse it so the tests can
        // read named fields.
        return new JSONObject(off(store::getRecoveryStatusJson));
    }

    private JSONObject verify() throws Exception {
        return new JSONObject(off(store::verifyBackupJson));
    }

    private JSONObject write() throws Exception {
        return new JSONObject(off(store::writeBackupJson));
    }

    private JSONObject restore(boolean merge) throws Exception {
        return new JSONObject(off(() -> store.restoreBackupJson(merge)));
    }

    /**
     * INSERT OR REPLACE means a second call for the same type and id overwrites the title, as the
     * tamper and merge tests rely on ("Alpha" becomes "Alpha 2"). imageUrl is always NULL here,
     * and the first test checks that it is saved as a JSON null.
     */
    private void favourite(String type, String id, String title) {
        database.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO user_library (contentType, contentId, title, imageUrl, payloadJson, favorite, updatedAt, syncState)"
                        + " VALUES (?, ?, ?, NULL, ?, 1, ?, 'synced')",
                new Object[] {type, id, title, "{\"name\":\"" + title + "\"}", 1_700_000_000_000L});
    }

    /**
     * Fixed values (an image URL, a 5,400,000 ms duration, play count 2) let the first test find
     * them in the saved payload. A repeat call for the same key replaces the position, for example
     * 60,000 becoming 90,000.
     */
    private void progress(String type, String id, long positionMs) {
        database.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO playback_state (contentType, contentId, title, imageUrl, payloadJson, positionMs, durationMs, completed, playCount, updatedAt, syncState)"
                        + " VALUES (?, ?, ?, 'https://img.example/p.png', '{}', ?, 5400000, 0, 2, ?, 'pending')",
                new Object[] {type, id, "Title " + id, positionMs, 1_700_000_000_000L});
    }

    /** contentType/contentId -> title (favourites) */
    private Map<String, String> favourites() throws Exception {
        // Only rows with favorite = 1 are read. Keys join type and id with "/", and TreeMap sorts
        // them, so toString gives a stable form such as {movie/11=Alpha, series/22=Beta}.
        return off(() -> {
            Map<String, String> rows = new TreeMap<>();
            try (Cursor cursor = database.query("SELECT contentType, contentId, title FROM user_library WHERE favorite = 1", null)) {
                while (cursor.moveToNext()) {
                    rows.put(cursor.getString(0) + "/" + cursor.getString(1), cursor.getString(2));
                }
            }
            return rows;
        });
    }

    /** contentType/contentId -> positionMs */
    private Map<String, Long> positions() throws Exception {
        // The same keying as favourites, so the replace and merge tests can compare whole maps,
        // for example {movie/11=60000}.
        return off(() -> {
            Map<String, Long> rows = new TreeMap<>();
            try (Cursor cursor = database.query("SELECT contentType, contentId, positionMs FROM playback_state", null)) {
                while (cursor.moveToNext()) {
                    rows.put(cursor.getString(0) + "/" + cursor.getString(1), cursor.getLong(2));
                }
            }
            return rows;
        });
    }

    private File backupFile() {
        // The path is built here rather than asked of the store, so the tests pin down both the
        // directory and the file name.
        return new File(context.getFilesDir(), "privania_recovery/latest-user-data.json");
    }

    @Test
    public void aBackupOfTheDatabaseIsReportedAndVerified() throws Exception {
        // Two favourites and one playback row: write, status and verify must each report 2 and 1.
        favourite("movie", "11", "Alpha");
        favourite("series", "22", "Beta");
        progress("movie", "11", 60_000L);

        JSONObject written = write();
        assertTrue(written.getBoolean("ok"));
        assertEquals(2, written.getInt("favorites"));
        assertEquals(1, written.getInt("playback_states"));

        JSONObject status = status();
        assertTrue(status.getBoolean("ok"));
        assertEquals("local_recovery", status.getString("engine"));
        assertEquals("privania_recovery", status.getString("directory"));
        assertTrue(status.getBoolean("has_backup"));
        // Size and modified time are compared with the file on disk, so status has to read them
        // from the file itself.
        assertEquals(backupFile().length(), status.getLong("backup_size_bytes"));
        assertEquals(backupFile().lastModified(), status.getLong("backup_updated_at"));
        assertEquals(2, status.getInt("favorites"));
        assertEquals(1, status.getInt("playback_states"));

        JSONObject verify = verify();
        assertTrue(verify.getBoolean("ok"));
        assertTrue(verify.getBoolean("valid"));
        // The checksum returned by write must be the one verify expects, and for an untouched file
        // verify's recomputed value must match it.
        assertEquals(written.getString("checksum_sha256"), verify.getString("expected_sha256"));
        assertEquals(verify.getString("expected_sha256"), verify.getString("actual_sha256"));
        assertEquals(UserDataBackup.BACKUP_SCHEMA, verify.getInt("schema"));
        assertEquals(2, verify.getInt("favorites"));
        assertEquals(1, verify.getInt("playback_states"));

        // The file is a JSON object whose "payload" holds "favorites" and "playback" arrays with
        // snake_case field names.
        JSONObject payload = new JSONObject(new String(Files.readAllBytes(backupFile().toPath()), StandardCharsets.UTF_8))
                .getJSONObject("payload");
        JSONObject saved = payload.getJSONArray("playback").getJSONObject(0);
        assertEquals(60_000L, saved.getLong("position_ms"));
        assertEquals(2, saved.getInt("play_count"));
        assertEquals("https://img.example/p.png", saved.getString("image_url"));
        assertTrue(payload.getJSONArray("favorites").getJSONObject(0).isNull("image_url"));
    }

    @Test
    public void withoutABackupStatusCountsTheDatabaseAndVerifyAndRestoreFindNothing() throws Exception {
        // One favourite and no backup file at all.
        favourite("live", "5", "News");

        JSONObject status = status();
        assertFalse(status.getBoolean("has_backup"));
        // With no file, size and time are reported as 0, while the counts still come from the
        // database.
        assertEquals(0, status.getLong("backup_size_bytes"));
        assertEquals(0, status.getLong("backup_updated_at"));
        assertEquals(1, status.getInt("favorites"));
        assertEquals(0, status.getInt("playback_states"));

        JSONObject verify = verify();
        assertFalse(verify.getBoolean("ok"));
        assertEquals("backup_not_found", verify.getString("error"));
        // A missing file carries no "detail", unlike the unreadable file further down.
        assertFalse(verify.has("detail"));

        // Restore refuses too, even in merge mode, and the favourite stays in the database.
        assertEquals("backup_not_found", restore(true).getString("error"));
        assertEquals(1, favourites().size());
    }

    @Test
    public void aTamperedBackupFailsItsChecksumAndIsNotRestored() throws Exception {
        favourite("movie", "11", "Alpha");
        write();
        String text = new String(Files.readAllBytes(backupFile().toPath()), StandardCharsets.UTF_8);
        // Swapping the title after writing leaves the stored checksum stale. The row is then
        // renamed "Alpha 2", so a restore that wrongly went through would put "Omega" back.
        Files.write(backupFile().toPath(), text.replace("Alpha", "Omega").getBytes(StandardCharsets.UTF_8));
        favourite("movie", "11", "Alpha 2");

        JSONObject verify = verify();
        assertFalse(verify.getBoolean("ok"));
        assertFalse(verify.getBoolean("valid"));
        assertNotEquals(verify.getString("expected_sha256"), verify.getString("actual_sha256"));
        // Even when the hashes differ, verify still returns both of them and a favourites count.
        assertEquals(1, verify.getInt("favorites"));

        JSONObject restore = restore(false);
        assertFalse(restore.getBoolean("ok"));
        assertEquals("backup_invalid", restore.getString("error"));
        // Replace mode also refuses the invalid file, and the row keeps "Alpha 2".
        assertEquals("Alpha 2", favourites().get("movie/11"));
    }

    @Test
    public void anUnreadableBackupIsInvalidWithTheReason() throws Exception {
        // The file has a checksum but no payload. verify must answer backup_invalid and name
        // "payload" in the detail rather than throw.
        Files.write(backupFile().toPath(), "{\"checksum_sha256\":\"00\"}".getBytes(StandardCharsets.UTF_8));

        JSONObject verify = verify();
        assertFalse(verify.getBoolean("ok"));
        assertEquals("backup_invalid", verify.getString("error"));
        assertTrue(verify.getString("detail").contains("payload"));
    }

    @Test
    public void restoreWithoutMergeReplacesFavouritesAndProgress() throws Exception {
        // The backup holds the movie/11 favourite at 60,000 ms. Afterwards series/22 is
        // favourited, movie/11 moves to 90,000 and series/33 gets progress.
        favourite("movie", "11", "Alpha");
        progress("movie", "11", 60_000L);
        write();
        favourite("series", "22", "Beta");
        progress("movie", "11", 90_000L);
        progress("series", "33", 10_000L);

        // Replace undoes all three later changes: only the backed-up favourite and its 60,000 ms
        // position remain, and the counts report 1 and 1.
        JSONObject restore = restore(false);

        assertTrue(restore.getBoolean("ok"));
        assertEquals("replace", restore.getString("mode"));
        assertEquals(1, restore.getInt("favorites"));
        assertEquals(1, restore.getInt("playback_states"));
        assertEquals("{movie/11=Alpha}", favourites().toString());
        assertEquals("{movie/11=60000}", positions().toString());
    }

    @Test
    public void restoreWithMergeKeepsOtherRowsAndPutsBackTheBackedUpOnes() throws Exception {
        // The same setup as the replace test, plus movie/11 is renamed after the backup.
        favourite("movie", "11", "Alpha");
        progress("movie", "11", 60_000L);
        write();
        favourite("movie", "11", "Alpha renamed");
        favourite("series", "22", "Beta");
        progress("movie", "11", 90_000L);
        progress("series", "33", 10_000L);

        JSONObject restore = restore(true);

        assertTrue(restore.getBoolean("ok"));
        assertEquals("merge", restore.getString("mode"));
        // Merge writes the backed-up rows over the current ones (the title goes back to Alpha, the
        // position to 60000), while rows the backup lacks, series/22 and series/33, stay.
        assertEquals("{movie/11=Alpha, series/22=Beta}", favourites().toString());
        assertEquals("{movie/11=60000, series/33=10000}", positions().toString());
    }
}
