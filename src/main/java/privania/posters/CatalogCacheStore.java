package privania.posters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The page's key/value cache (catalog pages and other JSON the web app keeps between visits): one row
 * per key with its payload, when it was written and when it expires (epoch ms, 0 = never). The
 * CatalogCacheBridge writes and trims it under this object's lock; reads come here.
 */
public final class CatalogCacheStore extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "privania_catalog_cache.db";

    public CatalogCacheStore(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS catalog_cache (cache_key TEXT NOT NULL PRIMARY KEY, payload TEXT NOT NULL, "
                + "updated_at INTEGER NOT NULL, expires_at INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_catalog_cache_updated_at ON catalog_cache(updated_at)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A cache: start again rather than migrate.
        db.execSQL("DROP TABLE IF EXISTS catalog_cache");
        onCreate(db);
    }

    /**
     * The payload stored under key, or null when there is none. An expired row counts only when
     * allowStale is set (the page then shows old data while it reloads).
     */
    public synchronized String read(String key, boolean allowStale) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT payload, expires_at FROM catalog_cache WHERE cache_key = ?", new String[]{key})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            long expiresAt = cursor.getLong(1);
            if (!allowStale && expiresAt > 0L && expiresAt <= System.currentTimeMillis()) {
                return null;
            }
            return cursor.getString(0);
        }
    }

    /** Deletes the expired rows; returns how many went. */
    public synchronized int deleteExpired() {
        return getWritableDatabase().delete("catalog_cache", "expires_at > 0 AND expires_at <= ?",
                new String[]{String.valueOf(System.currentTimeMillis())});
    }

    /** Empties the cache (the main screen does this once per start); returns how many rows went. */
    public synchronized int clear() {
        return getWritableDatabase().delete("catalog_cache", null, null);
    }

    /** Bytes of all payloads (as SQLite counts text length), the figure the size limit applies to. */
    public static long sizeInBytes(SQLiteDatabase db) {
        try (Cursor cursor = db.rawQuery("SELECT COALESCE(SUM(LENGTH(payload)), 0) FROM catalog_cache", null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        }
    }
}
