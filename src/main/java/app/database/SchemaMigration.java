/*
 * Applies one of six schema changes to an SQLite database, chosen by the step value given at
 * construction. The changes create the catalog, category and library tables, index the catalog,
 * add search-text, sync-generation and added-at columns, and create the playback state table. Each
 * case only issues SQL through db.execSQL, in the order written, and no transaction is opened
 * here. Any step other than 0 through 4 runs the default case.
 */
package app.database;

import migration.Migration;

import kotlin.jvm.internal.Intrinsics;

import sqlite.SqlDatabase;

/**
 * One schema migration of the app database; {@code step} selects which change is applied.
 */
public final class SchemaMigration extends Migration {

    /**
     * Fixed at construction and read only by migrate; every value outside 0 to 4 falls to the
     * default branch.
     */
    public final int step;

    /**
     * a and b go to the Migration superclass unchanged; only step is kept in this class.
     */
    public SchemaMigration(int a, int b, int step) {
        super(a, b);
        this.step = step;
    }

    @Override
    public final void migrate(SqlDatabase db) {
        switch (step) {
            // IF NOT EXISTS makes this step leave already-present tables as they are. The
            // composite primary keys make each (kind, remoteId) pair, and each (contentType,
            // contentId) pair, unique within its table.
            case 0: {
                Intrinsics.checkNotNullParameter(db, "db");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `catalog_items` (`kind` TEXT NOT NULL, `remoteId` TEXT NOT NULL, `categoryId` TEXT, `title` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`kind`, `remoteId`))");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `categories` (`kind` TEXT NOT NULL, `remoteId` TEXT NOT NULL, `title` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`kind`, `remoteId`))");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `user_library` (`contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `payloadJson` TEXT NOT NULL, `favorite` INTEGER NOT NULL DEFAULT 1, `updatedAt` INTEGER NOT NULL DEFAULT 0, `syncState` TEXT NOT NULL DEFAULT 'pending', PRIMARY KEY(`contentType`, `contentId`))");
            }
            break;
            // These indexes are on catalog_items, so this step needs the table that step 0 creates
            // to exist first.
            case 1: {
                Intrinsics.checkNotNullParameter(db, "db");
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind` ON `catalog_items` (`kind`)");
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind_categoryId` ON `catalog_items` (`kind`, `categoryId`)");
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind_title` ON `catalog_items` (`kind`, `title`)");
            }
            break;
            case 2: {
                Intrinsics.checkNotNullParameter(db, "db");
                // SQLite's ADD COLUMN has no IF NOT EXISTS form, so running this step twice fails
                // on the duplicate column. The '' default lets existing rows satisfy NOT NULL
                // until the backfill below; for example, title "News Hour" becomes searchText
                // "news hour".
                db.execSQL(
                        "ALTER TABLE `catalog_items` ADD COLUMN `searchText` TEXT NOT NULL DEFAULT ''");
                db.execSQL("UPDATE `catalog_items` SET `searchText` = lower(`title`)");
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind_searchText` ON `catalog_items` (`kind`, `searchText`)");
            }
            break;
            // Existing rows in both tables start at syncGeneration 0, but only catalog_items gets
            // an index on it, paired with kind.
            case 3: {
                Intrinsics.checkNotNullParameter(db, "db");
                db.execSQL(
                        "ALTER TABLE `catalog_items` ADD COLUMN `syncGeneration` INTEGER NOT NULL DEFAULT 0");
                db.execSQL(
                        "ALTER TABLE `categories` ADD COLUMN `syncGeneration` INTEGER NOT NULL DEFAULT 0");
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind_syncGeneration` ON `catalog_items` (`kind`, `syncGeneration`)");
            }
            break;
            // With these defaults a row needs only its key, title and payloadJson to be inserted,
            // and it starts with syncState 'pending', like user_library rows.
            case 4: {
                Intrinsics.checkNotNullParameter(db, "db");
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `playback_state` (`contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `payloadJson` TEXT NOT NULL, `positionMs` INTEGER NOT NULL DEFAULT 0, `durationMs` INTEGER NOT NULL DEFAULT 0, `completed` INTEGER NOT NULL DEFAULT 0, `playCount` INTEGER NOT NULL DEFAULT 0, `updatedAt` INTEGER NOT NULL DEFAULT 0, `syncState` TEXT NOT NULL DEFAULT 'pending', PRIMARY KEY(`contentType`, `contentId`))");
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_playback_state_updatedAt` ON `playback_state` (`updatedAt`)");
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_playback_state_completed_updatedAt` ON `playback_state` (`completed`, `updatedAt`)");
            }
            break;
            // The new column is 0 on every existing row, so the UPDATE copies updatedAt into all
            // of them; for example, a row with updatedAt 1700 gets addedAt 1700.
            default: {
                Intrinsics.checkNotNullParameter(db, "db");
                db.execSQL(
                        "ALTER TABLE `catalog_items` ADD COLUMN `addedAt` INTEGER NOT NULL DEFAULT 0");
                db.execSQL(
                        "UPDATE `catalog_items` SET `addedAt` = `updatedAt` WHERE `addedAt` = 0");
                db.execSQL(
                        "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind_addedAt` ON `catalog_items` (`kind`, `addedAt`)");
            }
            break;
        }
    }
}
