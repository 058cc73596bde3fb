package com.garleria.tv.database;

import app.database.CatalogDao;
import app.database.DatabaseProvider;
import app.database.PlaybackStateDao;
import app.database.SchemaMigration;
import app.database.ServiceFactory;
import app.database.UserLibraryDao;

import m1.F_2;

/**
 * База данных Room: каталог, категории, библиотека пользователя и состояние воспроизведения.
 */
public abstract class PlayPlayDatabase extends F_2 {

    public abstract CatalogDao catalogDao();
    public abstract UserLibraryDao libraryDao();
    public abstract PlaybackStateDao playbackDao();

    /** libraryDao under the name the backup code uses. */
    public UserLibraryDao userLibraryDao() {
        return libraryDao();
    }

    /** playbackDao under the name the backup code uses. */
    public PlaybackStateDao playbackStateDao() {
        return playbackDao();
    }

    /**
     * Volatile so that a value written by one thread is seen by readers on other threads.
     */
    public static volatile PlayPlayDatabase instance;

    /** Доступ к экземпляру базы данных. */
    public static final ServiceFactory FACTORY = new ServiceFactory(0);

    /** The same provider as FACTORY, under the name callers use. */
    public static final DatabaseProvider Companion = FACTORY;

    // Пошаговые миграции схемы от версии 1 до версии 7.
    public static final SchemaMigration MIGRATION_1_2 = new SchemaMigration(1, 2, 0);

    /**
     * Each migration covers exactly one version step, and the chain must stay contiguous so every
     * older schema can be walked up to version 7. The third argument is distinct for each step.
     */
    public static final SchemaMigration MIGRATION_2_3 = new SchemaMigration(2, 3, 1);

    public static final SchemaMigration MIGRATION_3_4 = new SchemaMigration(3, 4, 2);

    public static final SchemaMigration MIGRATION_4_5 = new SchemaMigration(4, 5, 3);

    public static final SchemaMigration MIGRATION_5_6 = new SchemaMigration(5, 6, 4);

    public static final SchemaMigration MIGRATION_6_7 = new SchemaMigration(6, 7, 5);
}
