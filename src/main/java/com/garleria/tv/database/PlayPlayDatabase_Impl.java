/*
 * Supplies the concrete database. Three DAO holders, each built over a DaoProvider bound to this
 * instance with index 0, 1 or 2, are read through the overridden getters, which cast getValue() to
 * the DAO type. The overridden hooks give the base class an open delegate, the four table names
 * catalog_items, categories, user_library and playback_state, an empty auto-migration list and
 * spec set, and a map keyed by the three DAO classes.
 */
package com.garleria.tv.database;

import app.database.CatalogDao;
import app.database.DaoProvider;
import app.database.DatabaseOpenDelegate;
import app.database.PlaybackStateDao;
import app.database.UserLibraryDao;

import androidx.emoji2.text.f_2;
import androidx.sqlite.SQLiteConnection;

import b3.j_2;

import c3.s_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import m1.l_2;

import p3.o_2;

/**
 * Реализация {@link PlayPlayDatabase}: DAO создаются лениво при первом обращении.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PlayPlayDatabase_Impl extends PlayPlayDatabase {
  // Paired with catalogDao(); the library and playback holders below use indexes 1 and 2.
  public final j_2 _catalogDao = new j_2(new DaoProvider(this, 0));

  public final j_2 _libraryDao = new j_2(new DaoProvider(this, 1));

  public final j_2 _playbackDao = new j_2(new DaoProvider(this, 2));

  @Override
  public final f_2 f() {
    final f_2 _openCallback = new DatabaseOpenDelegate(this);
    return _openCallback;
  }

  @Override
  public final l_2 e() {
    final LinkedHashMap<String, String> _shadowTablesMap = new LinkedHashMap<String, String>();
    final LinkedHashMap<String, Set<String>> _viewTables = new LinkedHashMap<String, Set<String>>();
    // Both maps stay empty, so no shadow tables or views are declared. The table names here are
    // the same four that clearAllTables empties.
    return new l_2(this, _shadowTablesMap, _viewTables, "catalog_items","categories","user_library","playback_state");
  }

  @Override
  public final List d(final LinkedHashMap autoMigrationSpecs) {
    // No automatic migrations are supplied; the stepwise SchemaMigration constants are declared in
    // PlayPlayDatabase.
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public final Set k() {
    final Set _autoMigrationSpecs = new LinkedHashSet();
    return _autoMigrationSpecs;
  }

  @Override
  public final LinkedHashMap m() {
    final LinkedHashMap _typeConvertersMap = new LinkedHashMap();
    // Each of the three DAO classes maps to the same value, s_2.i.
    _typeConvertersMap.put(o_2.a(CatalogDao.class), s_2.i);
    _typeConvertersMap.put(o_2.a(UserLibraryDao.class), s_2.i);
    _typeConvertersMap.put(o_2.a(PlaybackStateDao.class), s_2.i);
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    // Must list the same four tables passed in e(), or a table named in only one place would not
    // be cleared here.
    performClear(false, "catalog_items", "categories", "user_library", "playback_state");
  }

  /**
   * Lets the open delegate, which is not a subclass, start the invalidation tracker on a new
   * connection.
   */
  public final void initConnection(final SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }

  @Override
  public final CatalogDao catalogDao() {
    return (CatalogDao) _catalogDao.getValue();
  }

  @Override
  public final PlaybackStateDao playbackDao() {
    return (PlaybackStateDao) _playbackDao.getValue();
  }

  @Override
  public final UserLibraryDao libraryDao() {
    return (UserLibraryDao) _libraryDao.getValue();
  }
}
