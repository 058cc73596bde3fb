/*
 * Creates, drops and checks the local SQLite schema: four data tables (catalog_items, categories,
 * user_library, playback_state) plus the room_master_table row that holds the schema hash. a()
 * runs the CREATE statements and writes the hash. c() drops the four data tables. v() builds the
 * expected layout of each table in memory and compares it with what TableInfo.read finds on the
 * connection. s() passes each connection to the owning database's initConnection. The CREATE
 * statements in a() and the expected layouts in v() describe the same schema, so a change to one
 * must be mirrored in the other, or validation reports a mismatch.
 */
package app.database;

import com.garleria.tv.database.PlayPlayDatabase_Impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import androidx.room.util.TableInfo;
import kotlin.jvm.internal.Intrinsics;
import collections.CollectionHelpers;
import roomdb.ValidationResult;
import schema.SortableItem;
import schema.SortableList;
import schema.TableSchema;
import sqlhelper.SqlExecutor;
import sqlite.SqlConnection;

public final class DatabaseOpenDelegate extends androidx.emoji2.text.f_2 {
    /**
     * Kept so that s() can pass each connection it receives on to this database.
     */
    public final PlayPlayDatabase_Impl database;

    public DatabaseOpenDelegate(PlayPlayDatabase_Impl database) {
        // The first string is the same identity hash that a() writes into room_master_table, so
        // keep the two equal whenever the schema changes.
        super("5636c146425a2761e8eab2941face97e", "8e465e218da9a2774ba0df8b672398d0", 7);
        this.database = database;
    }

    // Creates all tables and indices and stores the schema identity hash.
    @Override
    public final void a(SqlConnection c) {
        Intrinsics.checkNotNullParameter(c, "connection");
        // Rows are keyed by the pair (kind, remoteId), so the same remote id can appear once for
        // each kind. categoryId is the only nullable column here, and v() expects exactly that.
        SqlExecutor.execSql(c, "CREATE TABLE IF NOT EXISTS `catalog_items` (`kind` TEXT NOT NULL, `remoteId` TEXT NOT NULL, `categoryId` TEXT, `title` TEXT NOT NULL, `searchText` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `syncGeneration` INTEGER NOT NULL, PRIMARY KEY(`kind`, `remoteId`))");
        // All six of these indices lead with kind, so a lookup filtered by kind alone, or by kind
        // plus the second column, can use an index. v() lists the same names, columns and ASC
        // order.
        SqlExecutor.execSql(c, "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind` ON `catalog_items` (`kind`)");
        SqlExecutor.execSql(c, "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind_categoryId` ON `catalog_items` (`kind`, `categoryId`)");
        SqlExecutor.execSql(c, "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind_title` ON `catalog_items` (`kind`, `title`)");
        SqlExecutor.execSql(c, "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind_searchText` ON `catalog_items` (`kind`, `searchText`)");
        SqlExecutor.execSql(c, "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind_addedAt` ON `catalog_items` (`kind`, `addedAt`)");
        SqlExecutor.execSql(c, "CREATE INDEX IF NOT EXISTS `index_catalog_items_kind_syncGeneration` ON `catalog_items` (`kind`, `syncGeneration`)");
        // Uses the same (kind, remoteId) key as catalog_items but has no secondary indices, so v()
        // expects an empty index set for it.
        SqlExecutor.execSql(c, "CREATE TABLE IF NOT EXISTS `categories` (`kind` TEXT NOT NULL, `remoteId` TEXT NOT NULL, `title` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `syncGeneration` INTEGER NOT NULL, PRIMARY KEY(`kind`, `remoteId`))");
        // Keyed by (contentType, contentId); imageUrl is its only nullable column, and favorite is
        // stored as an INTEGER.
        SqlExecutor.execSql(c, "CREATE TABLE IF NOT EXISTS `user_library` (`contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `payloadJson` TEXT NOT NULL, `favorite` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`contentType`, `contentId`))");
        // Same key as user_library. completed is stored as an INTEGER and read back as a boolean
        // by PlaybackStatePageQuery, where any non-zero value is true.
        SqlExecutor.execSql(c, "CREATE TABLE IF NOT EXISTS `playback_state` (`contentType` TEXT NOT NULL, `contentId` TEXT NOT NULL, `title` TEXT NOT NULL, `imageUrl` TEXT, `payloadJson` TEXT NOT NULL, `positionMs` INTEGER NOT NULL, `durationMs` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`contentType`, `contentId`))");
        // These two indices match the playback queries, which sort by updatedAt DESC and, for
        // in-progress items, also filter on completed = 0.
        SqlExecutor.execSql(c, "CREATE INDEX IF NOT EXISTS `index_playback_state_updatedAt` ON `playback_state` (`updatedAt`)");
        SqlExecutor.execSql(c, "CREATE INDEX IF NOT EXISTS `index_playback_state_completed_updatedAt` ON `playback_state` (`completed`, `updatedAt`)");
        // IF NOT EXISTS together with INSERT OR REPLACE on the fixed id 42 keeps a single hash
        // row, even when this runs again on a database that already has one.
        SqlExecutor.execSql(c, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SqlExecutor.execSql(c, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5636c146425a2761e8eab2941face97e')");
    }

    // Drops all tables.
    @Override
    public final void c(SqlConnection c) {
        Intrinsics.checkNotNullParameter(c, "connection");
        // Only the four data tables are dropped; room_master_table is left in place.
        SqlExecutor.execSql(c, "DROP TABLE IF EXISTS `catalog_items`");
        SqlExecutor.execSql(c, "DROP TABLE IF EXISTS `categories`");
        SqlExecutor.execSql(c, "DROP TABLE IF EXISTS `user_library`");
        SqlExecutor.execSql(c, "DROP TABLE IF EXISTS `playback_state`");
    }

    /**
     * r() and t() only check that the connection is non-null and otherwise do nothing.
     */
    @Override
    public final void r(SqlConnection c) {
        Intrinsics.checkNotNullParameter(c, "connection");
    }

    @Override
    public final void s(SqlConnection c) {
        Intrinsics.checkNotNullParameter(c, "connection");
        // Per-connection setup is handed to the owning database.
        database.initConnection(c);
    }

    @Override
    public final void t(SqlConnection c) {
        Intrinsics.checkNotNullParameter(c, "connection");
    }

    @Override
    public final void u(SqlConnection c) {
        Intrinsics.checkNotNullParameter(c, "connection");
        // The connection is passed on to an external helper; nothing else happens here.
        com.bumptech.glide.c_2.g(c);
    }

    // Compares the expected layout of every table with the one found in the database.
    @Override
    public final ValidationResult v(SqlConnection c) {
        Intrinsics.checkNotNullParameter(c, "connection");
        // In each expected column, the first argument is the column's place in the primary key (1
        // for kind, 2 for remoteId, 0 for the rest). The last argument is true for NOT NULL
        // columns, so categoryId is the only false here.
        final Map _columnsCatalogItems = new LinkedHashMap();
        _columnsCatalogItems.put("kind", new SortableItem(1, 1, "kind", "TEXT", null, true));
        _columnsCatalogItems.put("remoteId", new SortableItem(2, 1, "remoteId", "TEXT", null, true));
        _columnsCatalogItems.put("categoryId", new SortableItem(0, 1, "categoryId", "TEXT", null, false));
        _columnsCatalogItems.put("title", new SortableItem(0, 1, "title", "TEXT", null, true));
        _columnsCatalogItems.put("searchText", new SortableItem(0, 1, "searchText", "TEXT", null, true));
        _columnsCatalogItems.put("payloadJson", new SortableItem(0, 1, "payloadJson", "TEXT", null, true));
        _columnsCatalogItems.put("addedAt", new SortableItem(0, 1, "addedAt", "INTEGER", null, true));
        _columnsCatalogItems.put("updatedAt", new SortableItem(0, 1, "updatedAt", "INTEGER", null, true));
        _columnsCatalogItems.put("syncGeneration", new SortableItem(0, 1, "syncGeneration", "INTEGER", null, true));
        final Set _foreignKeysCatalogItems = new LinkedHashSet();
        final Set _indicesCatalogItems = new LinkedHashSet();
        // Each expected index gives its name, a false flag, its column list and a sort-order list
        // of the same length. The flag is false for every index, and none of them is created
        // UNIQUE in a().
        _indicesCatalogItems.add(new SortableList("index_catalog_items_kind", false, com.bumptech.glide.d.n("kind"), com.bumptech.glide.d.n("ASC")));
        _indicesCatalogItems.add(new SortableList("index_catalog_items_kind_categoryId", false, CollectionHelpers.asList(new String[]{"kind", "categoryId"}), CollectionHelpers.asList(new String[]{"ASC", "ASC"})));
        _indicesCatalogItems.add(new SortableList("index_catalog_items_kind_title", false, CollectionHelpers.asList(new String[]{"kind", "title"}), CollectionHelpers.asList(new String[]{"ASC", "ASC"})));
        _indicesCatalogItems.add(new SortableList("index_catalog_items_kind_searchText", false, CollectionHelpers.asList(new String[]{"kind", "searchText"}), CollectionHelpers.asList(new String[]{"ASC", "ASC"})));
        _indicesCatalogItems.add(new SortableList("index_catalog_items_kind_addedAt", false, CollectionHelpers.asList(new String[]{"kind", "addedAt"}), CollectionHelpers.asList(new String[]{"ASC", "ASC"})));
        _indicesCatalogItems.add(new SortableList("index_catalog_items_kind_syncGeneration", false, CollectionHelpers.asList(new String[]{"kind", "syncGeneration"}), CollectionHelpers.asList(new String[]{"ASC", "ASC"})));
        final TableSchema _infoCatalogItems = new TableSchema("catalog_items", _columnsCatalogItems, _foreignKeysCatalogItems, _indicesCatalogItems);
        // Reads the table's actual columns, foreign keys and indices from the connection, and
        // equals compares them with the expected layout built above.
        final TableInfo _existingCatalogItems = TableInfo.read(c, "catalog_items");
        if (!_infoCatalogItems.equals(_existingCatalogItems)) {
            // On the first table that does not match, the method returns at once with false and a
            // message naming the table, its entity class and both layouts. The tables after it are
            // not checked.
            return new ValidationResult("catalog_items(com.garleria.tv.database.CatalogEntity).\n Expected:\n" + _infoCatalogItems + "\n Found:\n" + _existingCatalogItems, false);
        }
        final Map _columnsCategories = new LinkedHashMap();
        _columnsCategories.put("kind", new SortableItem(1, 1, "kind", "TEXT", null, true));
        _columnsCategories.put("remoteId", new SortableItem(2, 1, "remoteId", "TEXT", null, true));
        _columnsCategories.put("title", new SortableItem(0, 1, "title", "TEXT", null, true));
        _columnsCategories.put("payloadJson", new SortableItem(0, 1, "payloadJson", "TEXT", null, true));
        _columnsCategories.put("updatedAt", new SortableItem(0, 1, "updatedAt", "INTEGER", null, true));
        _columnsCategories.put("syncGeneration", new SortableItem(0, 1, "syncGeneration", "INTEGER", null, true));
        // No table declares a foreign key, so every expected foreign-key set stays empty;
        // categories has no indices either.
        final Set _foreignKeysCategories = new LinkedHashSet();
        final Set _indicesCategories = new LinkedHashSet();
        final TableSchema _infoCategories = new TableSchema("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
        final TableInfo _existingCategories = TableInfo.read(c, "categories");
        if (!_infoCategories.equals(_existingCategories)) {
            return new ValidationResult("categories(com.garleria.tv.database.CategoryEntity).\n Expected:\n" + _infoCategories + "\n Found:\n" + _existingCategories, false);
        }
        final Map _columnsUserLibrary = new LinkedHashMap();
        _columnsUserLibrary.put("contentType", new SortableItem(1, 1, "contentType", "TEXT", null, true));
        _columnsUserLibrary.put("contentId", new SortableItem(2, 1, "contentId", "TEXT", null, true));
        _columnsUserLibrary.put("title", new SortableItem(0, 1, "title", "TEXT", null, true));
        _columnsUserLibrary.put("imageUrl", new SortableItem(0, 1, "imageUrl", "TEXT", null, false));
        _columnsUserLibrary.put("payloadJson", new SortableItem(0, 1, "payloadJson", "TEXT", null, true));
        _columnsUserLibrary.put("favorite", new SortableItem(0, 1, "favorite", "INTEGER", null, true));
        _columnsUserLibrary.put("updatedAt", new SortableItem(0, 1, "updatedAt", "INTEGER", null, true));
        _columnsUserLibrary.put("syncState", new SortableItem(0, 1, "syncState", "TEXT", null, true));
        final Set _foreignKeysUserLibrary = new LinkedHashSet();
        final Set _indicesUserLibrary = new LinkedHashSet();
        final TableSchema _infoUserLibrary = new TableSchema("user_library", _columnsUserLibrary, _foreignKeysUserLibrary, _indicesUserLibrary);
        final TableInfo _existingUserLibrary = TableInfo.read(c, "user_library");
        if (!_infoUserLibrary.equals(_existingUserLibrary)) {
            return new ValidationResult("user_library(com.garleria.tv.database.UserLibraryEntity).\n Expected:\n" + _infoUserLibrary + "\n Found:\n" + _existingUserLibrary, false);
        }
        final Map _columnsPlaybackState = new LinkedHashMap();
        _columnsPlaybackState.put("contentType", new SortableItem(1, 1, "contentType", "TEXT", null, true));
        _columnsPlaybackState.put("contentId", new SortableItem(2, 1, "contentId", "TEXT", null, true));
        _columnsPlaybackState.put("title", new SortableItem(0, 1, "title", "TEXT", null, true));
        _columnsPlaybackState.put("imageUrl", new SortableItem(0, 1, "imageUrl", "TEXT", null, false));
        _columnsPlaybackState.put("payloadJson", new SortableItem(0, 1, "payloadJson", "TEXT", null, true));
        _columnsPlaybackState.put("positionMs", new SortableItem(0, 1, "positionMs", "INTEGER", null, true));
        _columnsPlaybackState.put("durationMs", new SortableItem(0, 1, "durationMs", "INTEGER", null, true));
        _columnsPlaybackState.put("completed", new SortableItem(0, 1, "completed", "INTEGER", null, true));
        _columnsPlaybackState.put("playCount", new SortableItem(0, 1, "playCount", "INTEGER", null, true));
        _columnsPlaybackState.put("updatedAt", new SortableItem(0, 1, "updatedAt", "INTEGER", null, true));
        _columnsPlaybackState.put("syncState", new SortableItem(0, 1, "syncState", "TEXT", null, true));
        final Set _foreignKeysPlaybackState = new LinkedHashSet();
        final Set _indicesPlaybackState = new LinkedHashSet();
        // This index covers one column, so it is built with one-element column and order lists.
        _indicesPlaybackState.add(new SortableList("index_playback_state_updatedAt", false, com.bumptech.glide.d.n("updatedAt"), com.bumptech.glide.d.n("ASC")));
        _indicesPlaybackState.add(new SortableList("index_playback_state_completed_updatedAt", false, CollectionHelpers.asList(new String[]{"completed", "updatedAt"}), CollectionHelpers.asList(new String[]{"ASC", "ASC"})));
        final TableSchema _infoPlaybackState = new TableSchema("playback_state", _columnsPlaybackState, _foreignKeysPlaybackState, _indicesPlaybackState);
        final TableInfo _existingPlaybackState = TableInfo.read(c, "playback_state");
        if (!_infoPlaybackState.equals(_existingPlaybackState)) {
            return new ValidationResult("playback_state(com.garleria.tv.database.PlaybackStateEntity).\n Expected:\n" + _infoPlaybackState + "\n Found:\n" + _existingPlaybackState, false);
        }
        // Reached only when all four tables match; the null message goes with success.
        return new ValidationResult(null, true);
    }
}
