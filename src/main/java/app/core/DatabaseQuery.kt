/*
 * Packs many small operations into one function object that takes one untyped argument and returns
 * an untyped result, with the constructor's kind choosing which operation runs. Some kinds run
 * fixed SQL on a SQLiteConnection against the playback_state and user_library tables, and each
 * prepared statement is closed in a finally block. Other kinds step SQLiteStatements that the
 * caller has already prepared, filter and reshape map entries, format bytes as two-digit hex, trim
 * strings, or update a PlaybackMetrics object. Each branch casts its argument to the type it
 * expects, so a wrong argument type throws ClassCastException.
 */
package app.core

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.catalog.sync.SyncProgress
import app.playback.PlaybackMetrics
import com.garleria.tv.bridge.PlayPlayNativeBridge
import com.garleria.tv.database.CatalogEntity
import com.garleria.tv.database.PlaybackStateEntity
import com.garleria.tv.database.UserLibraryEntity
import java.util.Locale

/**
 * The kind is fixed at construction, so one instance always runs the same branch; any kind above
 * 21 formats a Byte as lowercase hex.
 */
class DatabaseQuery(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> (value as CatalogEntity).title.lowercase(Locale.ROOT)
        1 -> {
            val connection = value as SQLiteConnection
            val statement = connection.prepare("SELECT COUNT(*) FROM playback_state")
            try {
                // COUNT(*) yields one row, so the 0 fallback only applies if step() finds no row.
                if (statement.step()) statement.getLong(0).toInt() else 0
            } finally {
                // Closing in finally releases the statement even when step() or getLong() throws.
                statement.close()
            }
        }
        2 -> {
            val connection = value as SQLiteConnection
            // Rows come back newest first, ordered by updatedAt.
            val statement = connection.prepare("SELECT * FROM playback_state ORDER BY updatedAt DESC")
            try {
                // Column positions are looked up by name once, before the loop, and a missing
                // column throws before any row is read.
                val contentTypeIndex = getColumnIndexOrThrow(statement, "contentType")
                val contentIdIndex = getColumnIndexOrThrow(statement, "contentId")
                val titleIndex = getColumnIndexOrThrow(statement, "title")
                val imageUrlIndex = getColumnIndexOrThrow(statement, "imageUrl")
                val payloadJsonIndex = getColumnIndexOrThrow(statement, "payloadJson")
                val positionMsIndex = getColumnIndexOrThrow(statement, "positionMs")
                val durationMsIndex = getColumnIndexOrThrow(statement, "durationMs")
                val completedIndex = getColumnIndexOrThrow(statement, "completed")
                val playCountIndex = getColumnIndexOrThrow(statement, "playCount")
                val updatedAtIndex = getColumnIndexOrThrow(statement, "updatedAt")
                val syncStateIndex = getColumnIndexOrThrow(statement, "syncState")
                val result = ArrayList<PlaybackStateEntity>()
                while (statement.step()) {
                    val contentType = statement.getText(contentTypeIndex)
                    val contentId = statement.getText(contentIdIndex)
                    val title = statement.getText(titleIndex)
                    // imageUrl is the only column checked for SQL NULL here, so it is the only
                    // field that can come back null.
                    val imageUrl = if (statement.isNull(imageUrlIndex)) null else statement.getText(imageUrlIndex)
                    val payloadJson = statement.getText(payloadJsonIndex)
                    val positionMs = statement.getLong(positionMsIndex)
                    val durationMs = statement.getLong(durationMsIndex)
                    // The stored integer maps to a boolean, with any nonzero value meaning true,
                    // so 1 and 2 both read as completed.
                    val completed = statement.getLong(completedIndex).toInt() != 0
                    val playCount = statement.getLong(playCountIndex).toInt()
                    val updatedAt = statement.getLong(updatedAtIndex)
                    val syncState = statement.getText(syncStateIndex)
                    result.add(
                        PlaybackStateEntity(
                            contentType, contentId, title, imageUrl, payloadJson,
                            positionMs, durationMs, completed, playCount, updatedAt, syncState
                        )
                    )
                }
                result
            } finally {
                statement.close()
            }
        }
        3 -> {
            val connection = value as SQLiteConnection
            val statement = connection.prepare("DELETE FROM playback_state")
            try {
                statement.step()
                // Returns the number of rows the DELETE removed, or 0 on an empty table.
                getTotalChangedRows(connection)
            } finally {
                statement.close()
            }
        }
        4 -> {
            val connection = value as SQLiteConnection
            val statement = connection.prepare("DELETE FROM user_library")
            try {
                statement.step()
                getTotalChangedRows(connection)
            } finally {
                statement.close()
            }
        }
        5 -> {
            val connection = value as SQLiteConnection
            val statement = connection.prepare("SELECT COUNT(*) FROM user_library WHERE favorite = 1")
            try {
                if (statement.step()) statement.getLong(0).toInt() else 0
            } finally {
                statement.close()
            }
        }
        6 -> {
            val connection = value as SQLiteConnection
            // Only rows with favorite = 1 are read, so the favorite field read below is always
            // true for these results.
            val statement = connection.prepare("SELECT * FROM user_library WHERE favorite = 1 ORDER BY updatedAt DESC")
            try {
                val contentTypeIndex = getColumnIndexOrThrow(statement, "contentType")
                val contentIdIndex = getColumnIndexOrThrow(statement, "contentId")
                val titleIndex = getColumnIndexOrThrow(statement, "title")
                val imageUrlIndex = getColumnIndexOrThrow(statement, "imageUrl")
                val payloadJsonIndex = getColumnIndexOrThrow(statement, "payloadJson")
                val favoriteIndex = getColumnIndexOrThrow(statement, "favorite")
                val updatedAtIndex = getColumnIndexOrThrow(statement, "updatedAt")
                val syncStateIndex = getColumnIndexOrThrow(statement, "syncState")
                val result = ArrayList<UserLibraryEntity>()
                while (statement.step()) {
                    val contentType = statement.getText(contentTypeIndex)
                    val contentId = statement.getText(contentIdIndex)
                    val title = statement.getText(titleIndex)
                    val imageUrl = if (statement.isNull(imageUrlIndex)) null else statement.getText(imageUrlIndex)
                    val payloadJson = statement.getText(payloadJsonIndex)
                    val favorite = statement.getLong(favoriteIndex).toInt() != 0
                    val updatedAt = statement.getLong(updatedAtIndex)
                    val syncState = statement.getText(syncStateIndex)
                    result.add(
                        UserLibraryEntity(contentType, contentId, title, imageUrl, payloadJson, favorite, updatedAt, syncState)
                    )
                }
                result
            } finally {
                statement.close()
            }
        }
        7 -> {
            // The cast checks the argument type and then nothing else happens; the branch only
            // returns Unit.
            value as SyncProgress
            Unit
        }
        8 -> "%02x".format(value as Byte)
        9 -> "%02x".format(value as Byte)
        10 -> {
            val entry = value as Map.Entry<*, *>
            (entry.key as String).startsWith("used_") && entry.value is Long
        }
        11 -> {
            val entry = value as Map.Entry<*, *>
            // Assumes the entry already passed kind 10, because a non-String key or non-Long value
            // throws here. For example, "used_cache" to 42L becomes ("cache", 42).
            Pair((entry.key as String).removePrefix("used_"), entry.value as Long)
        }
        // Drops pairs with a blank name, such as the empty name left after stripping the bare key
        // "used_".
        12 -> !((value as Pair<*, *>).first as CharSequence).isBlank()
        // Null becomes the empty string, so the result is never null.
        13 -> ((value as String?) ?: "").trim()
        // Masking with 0xff maps the signed byte into 0..255, so byte -1 prints as "ff".
        14 -> "%02x".format((value as Byte).toInt() and 0xff)
        15 -> {
            val metrics = value as PlaybackMetrics
            metrics.lastEvent = "buffering_media3"
            // Counts one more buffering event and records its source as the last event.
            metrics.bufferingCount++
            Unit
        }
        // Same as kind 14 but uppercase, so byte -1 prints as "FF".
        16 -> "%02X".format((value as Byte).toInt() and 0xff)
        // Advances the caller's statement by one row and returns whether a row was produced; the
        // statement stays open.
        17 -> (value as SQLiteStatement).step()
        18 -> {
            val statement = value as SQLiteStatement
            buildSet {
                while (statement.step()) {
                    // Reads only the first column of each row, and duplicate values collapse in
                    // the set.
                    add(statement.getLong(0).toInt())
                }
            }
        }
        // True only for null input.
        19 -> value == null
        20 -> value
        21 -> PlayPlayNativeBridge.describe(value as CatalogEntity)
        else -> "%02x".format(value as Byte)
    }
}
