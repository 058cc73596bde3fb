package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garleria.tv.database.CatalogEntity;
import com.garleria.tv.database.CategoryEntity;
import com.garleria.tv.database.PlayPlayDatabase;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayPlayDatabaseTest extends DatabaseTestBase {

    @Test
    public void freshDatabaseIsOneSharedWalFileWithRelaxedSync() throws Exception {
        PlayPlayDatabase db = open();
        // A second open returns the same object, so the factory holds a single instance. The base
        // class's teardown closes that instance and clears it between tests.
        assertSame(db, open());
        assertEquals("wal", pragma(db, "journal_mode"));
        // The open callback sets synchronous = NORMAL (1).
        assertEquals("1", pragma(db, "synchronous"));
        // The file is created by this name in the app's database directory, and the migration
        // tests reuse that path to plant older files.
        assertTrue(context.getDatabasePath("media_store_7.db").exists());
        assertEquals(0, (int) io(() -> db.catalogDao().countItems("movies")));
    }

    @Test
    public void version1FileMigratesToVersion7KeepingRowsAndBackfillingNewColumns() throws Exception {
        // These version 1 tables lack searchText and the later columns of version 7, and there is
        // no playback table at all.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("media_store_7.db"), null);
        old.execSQL("CREATE TABLE `catalog_items` (`kind` TEXT NOT NULL, `remoteId` TEXT NOT NULL, `categoryId` TEXT, `title` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`kind`, `remoteId`))");
        old.execSQL("CREATE TABLE `categories` (`kind` TEXT NOT NULL, `remoteId` TEXT NOT NULL, `title` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`kind`, `remoteId`))");
        old.execSQL("CREATE TABLE `user_library` (`contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `payloadJson` TEXT NOT NULL, `favorite` INTEGER NOT NULL DEFAULT 1, `updatedAt` INTEGER NOT NULL DEFAULT 0, `syncState` TEXT NOT NULL DEFAULT 'pending', PRIMARY KEY(`contentType`, `contentId`))");
        old.execSQL("INSERT INTO catalog_items VALUES ('movies', '7', 'c1', 'The Bat', '{\"id\":7}', 1700)");
        old.execSQL("INSERT INTO categories VALUES ('movies', 'c1', 'Action', '{}', 1600)");
        old.execSQL("INSERT INTO user_library (contentType, contentId, title, payloadJson) VALUES ('movie', '7', 'The Bat', '{}')");
        old.setVersion(1);
        // Closing releases the file so that the factory can open and upgrade it.
        old.close();

        PlayPlayDatabase db = open();

        CatalogEntity item = io(() -> db.catalogDao().findItem("movies", "7"));
        // The upgrade fills searchText from the lowercased title (The Bat becomes the bat),
        // carries updatedAt 1700 into one new column and sets the other new column to 0.
        assertEquals(new CatalogEntity("movies", "7", "c1", "The Bat", "the bat", "{\"id\":7}", 1700L, 1700L, 0L), item);
        List<CategoryEntity> categories = io(() -> db.catalogDao().getCategories("movies"));
        // Categories gain one column, which is backfilled with 0 here.
        assertEquals(Arrays.asList(new CategoryEntity("movies", "c1", "Action", "{}", 1600L, 0L)), categories);
        assertTrue(io(() -> db.libraryDao().exists("movie", "7")));
        // The playback query succeeds on an empty table, so the upgrade created that table.
        assertEquals(0, io(() -> db.playbackDao().getRecent(10, 0, Arrays.asList("movie"))).size());
        // user_version 7 shows that the file was stamped with the new version.
        assertEquals("7", pragma(db, "user_version"));
    }

    @Test
    public void migrationThatLeavesTheSchemaShortFailsTheCheckNamingTheTable() throws Exception {
        // A version 6 file whose catalog_items lacks index_catalog_items_kind_title.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("media_store_7.db"), null);
        // This table already has every version 7 column and four of its indexes, but
        // index_catalog_items_kind_title is missing.
        old.execSQL("CREATE TABLE `catalog_items` (`kind` TEXT NOT NULL, `remoteId` TEXT NOT NULL, `categoryId` TEXT, `title` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `searchText` TEXT NOT NULL DEFAULT '', `syncGeneration` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`kind`, `remoteId`))");
        old.execSQL("CREATE INDEX `index_catalog_items_kind` ON `catalog_items` (`kind`)");
        old.execSQL("CREATE INDEX `index_catalog_items_kind_categoryId` ON `catalog_items` (`kind`, `categoryId`)");
        old.execSQL("CREATE INDEX `index_catalog_items_kind_searchText` ON `catalog_items` (`kind`, `searchText`)");
        old.execSQL("CREATE INDEX `index_catalog_items_kind_syncGeneration` ON `catalog_items` (`kind`, `syncGeneration`)");
        old.setVersion(6);
        old.close();

        PlayPlayDatabase db = open();
        // open returned without error, so the schema check fails on the first DAO query. The
        // worker wraps that failure in an ExecutionException.
        try {
            io(() -> db.catalogDao().countItems("movies"));
            fail("the schema check should refuse the migrated file");
        } catch (ExecutionException e) {
            String message = String.valueOf(e.getCause().getMessage());
            // The message must name both the table with its entity class and the missing index.
            assertTrue(message, message.contains("catalog_items(com.garleria.tv.database.CatalogEntity)"));
            assertTrue(message, message.contains("index_catalog_items_kind_title"));
        }
    }

    private String pragma(PlayPlayDatabase db, String name) throws Exception {
        return io(() -> {
            try (Cursor cursor = db.getOpenHelper().getWritableDatabase().query("PRAGMA " + name)) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        });
    }
}
