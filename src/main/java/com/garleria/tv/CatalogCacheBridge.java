/*
 * Exposes a SQLite key/value cache of string payloads to page JavaScript through
 * @JavascriptInterface methods, all working on the activity's catalogCacheHelper and its
 * catalog_cache table. clear, put, remove and stats synchronize on the helper, while get, getStale
 * and pruneExpired delegate to CatalogCacheStore methods. put writes the key, payload, update time
 * and expiry, then trims the table by row count and by size. Methods that reach the database end
 * in an exception when catalogCacheHelper is unset.
 */
package com.garleria.tv;

import privania.posters.CatalogCacheStore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

public final class CatalogCacheBridge {
   public final MainActivity activity;

   public CatalogCacheBridge(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Deletes every row and returns how many were removed.
    */
   @JavascriptInterface
   public final int clear() {
      SQLiteOpenHelper helper = this.activity.catalogCacheHelper;
      if (helper == null) {
         p3.h.k("catalogCache");
         throw null;
      } else {
         synchronized (helper) {
            return helper.getWritableDatabase().delete("catalog_cache", null, null);
         }
      }
   }

   /**
    * Returns an empty string when the key is null, when v3.f_2.R returns true for it, or when read
    * returns null; those two key cases never touch the helper.
    */
   @JavascriptInterface
   public final String get(String key) {
      String result = "";
      if (key != null) {
         if (v3.f_2.R(key)) {
            key = null;
         }

         if (key != null) {
            CatalogCacheStore cache = this.activity.catalogCacheHelper;
            if (cache == null) {
               p3.h.k("catalogCache");
               throw null;
            }

            String cached = cache.read(key, false);
            if (cached != null) {
               result = cached;
            }

            return result;
         }
      }

      return "";
   }

   @JavascriptInterface
   public final String getStale(String key) {
      String result = "";
      if (key != null) {
         if (v3.f_2.R(key)) {
            key = null;
         }

         if (key != null) {
            CatalogCacheStore cache = this.activity.catalogCacheHelper;
            if (cache == null) {
               p3.h.k("catalogCache");
               throw null;
            }

            // Differs from get only in passing true to read.
            String cached = cache.read(key, true);
            if (cached != null) {
               result = cached;
            }

            return result;
         }
      }

      return "";
   }

   /**
    * Returns the count from deleteExpired directly.
    */
   @JavascriptInterface
   public final int pruneExpired() {
      CatalogCacheStore cache = this.activity.catalogCacheHelper;
      if (cache != null) {
         return cache.deleteExpired();
      } else {
         p3.h.k("catalogCache");
         throw null;
      }
   }

   /**
    * Returns false without touching the database when key is null, when v3.f_2.R returns true for
    * it, or when payload is null.
    */
   @JavascriptInterface
   public final boolean put(String key, String payload, long ttlSeconds) {
      boolean stored = false;
      if (key != null && !v3.f_2.R(key) && payload != null) {
         SQLiteOpenHelper helper = this.activity.catalogCacheHelper;
         if (helper == null) {
            p3.h.k("catalogCache");
            throw null;
         }

         // TTL in seconds, clamped to at most 30 days
         long clampedTtl = U.e_2.f(ttlSeconds, 0L, 2592000L);
         synchronized (helper) {
            // Repeated under the lock and now also applied to payload, so a payload for which R
            // returns true is not stored.
            if (v3.f_2.R(key) || v3.f_2.R(payload)) {
               return false;
            }

            long now = System.currentTimeMillis();
            // Expiry is an absolute time in epoch milliseconds: a clamped TTL of 60 gives now plus
            // 60000, and a TTL clamped to 0 stores 0.
            long expiresAt = clampedTtl > 0L ? clampedTtl * 1000L + now : 0L;
            ContentValues values = new ContentValues();
            values.put("cache_key", key);
            values.put("payload", payload);
            values.put("updated_at", Long.valueOf(now));
            values.put("expires_at", Long.valueOf(expiresAt));
            // insertWithOnConflict returns -1 on failure, so any other row id counts as stored and
            // triggers trimming.
            if (helper.getWritableDatabase().insertWithOnConflict("catalog_cache", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1L) {
               stored = true;
            }

            if (stored) {
               // keep the 64 newest entries, then drop the oldest while the size exceeds the byte limit
               SQLiteDatabase database = helper.getWritableDatabase();
               // In SQLite, LIMIT -1 means no limit, so OFFSET 64 selects every row after the 64
               // newest; with 70 rows, the 6 oldest by updated_at are deleted.
               database.delete("catalog_cache",
                       "cache_key IN (SELECT cache_key FROM catalog_cache ORDER BY updated_at DESC LIMIT -1 OFFSET ?)",
                       new String[]{"64"});
               // Each pass deletes the single oldest row and measures again; the loop stops once
               // the size is at most 100663296 bytes (96 MiB) or a delete removes nothing, which
               // also ends it on an empty table.
               for (long size = CatalogCacheStore.sizeInBytes(database); size > 100663296L
                       && database.delete("catalog_cache",
                       "cache_key IN (SELECT cache_key FROM catalog_cache ORDER BY updated_at ASC LIMIT 1)", null)
                       > 0; size = CatalogCacheStore.sizeInBytes(database)) {
               }
            }
         }

         return stored;
      } else {
         return false;
      }
   }

   /**
    * Returns true only when a row with exactly this key was deleted.
    */
   @JavascriptInterface
   public final boolean remove(String key) {
      boolean removed = false;
      if (key != null) {
         if (v3.f_2.R(key)) {
            key = null;
         }

         if (key != null) {
            SQLiteOpenHelper helper = this.activity.catalogCacheHelper;
            if (helper == null) {
               p3.h.k("catalogCache");
               throw null;
            }

            synchronized (helper) {
               if (helper.getWritableDatabase().delete("catalog_cache", "cache_key = ?", new String[]{key}) > 0) {
                  removed = true;
               }
            }

            return removed;
         }
      }

      return false;
   }

   /**
    * Reports the entry count, total payload length, oldest updated_at and the fixed max_bytes as a
    * JSON string.
    */
   @JavascriptInterface
   public final String stats() {
      try {
         SQLiteOpenHelper helper = this.activity.catalogCacheHelper;
         if (helper == null) {
            p3.h.k("catalogCache");
            throw null;
         } else {
            synchronized (helper) {
               // COALESCE turns the NULL that SUM and MIN give on an empty table into 0, so an
               // empty cache reports 0 bytes and oldest 0.
               Cursor cursor = helper.getReadableDatabase()
                       .rawQuery("SELECT COUNT(*), COALESCE(SUM(LENGTH(payload)),0), COALESCE(MIN(updated_at),0) FROM catalog_cache",
                       null);
               int entries;
               long bytes;
               long oldest;
               try {
                  boolean hasRow = cursor.moveToFirst();
                  entries = 0;
                  if (hasRow) {
                     entries = cursor.getInt(0);
                     bytes = cursor.getLong(1);
                     oldest = cursor.getLong(2);
                  } else {
                     bytes = 0L;
                     oldest = 0L;
                  }
               } catch (Throwable e) {
                  try {
                     throw e;
                  } finally {
                     // On failure, the cursor and the error both go to com.bumptech.glide.d.c
                     // before the error propagates; the success path below passes null instead.
                     com.bumptech.glide.d.c(cursor, e);
                  }
               }
               com.bumptech.glide.d.c(cursor, null);
               return new JSONObject().put("engine", "native-sqlite").put("entries", entries).put("bytes", bytes)
                       .put("oldest", oldest).put("max_bytes", 100663296L).toString();
            }
         }
      } catch (Throwable e) {
         // Lets checked exceptions such as JSONException escape a method that declares none.
         throw rethrow(e);
      }
   }

    @JavascriptInterface
    public final boolean isAvailable() {
        return true;
    }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
      // Declared to return RuntimeException only so that callers can write throw rethrow(e); it
      // never returns normally.
      throw (E) thrown;
   }
}
