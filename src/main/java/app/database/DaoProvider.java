package app.database;

import com.garleria.tv.database.PlayPlayDatabase_Impl;

import functions.DeviceInfo;

/**
 * Creates one of the database's DAOs, chosen by {@code index}.
 */
public final class DaoProvider implements DeviceInfo {

    public final int index;
    public final PlayPlayDatabase_Impl database;

    public DaoProvider(PlayPlayDatabase_Impl database, int index) {
        this.index = index;
        this.database = database;
    }

    @Override
    public final Object create() {
        // 0 gives CatalogDao and 1 UserLibraryDao; every other value, negatives included, gives
        // PlaybackStateDao. Each call builds a new DAO.
        switch (index) {
            case 0: return new CatalogDao(database);
            case 1: return new UserLibraryDao(database);
            default: return new PlaybackStateDao(database);
        }
    }
}
