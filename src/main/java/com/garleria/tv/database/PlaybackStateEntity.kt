/*
 * Records playback progress for one content item, with positions in milliseconds; syncState starts
 * as pending until changed.
 */
package com.garleria.tv.database

data class PlaybackStateEntity(
    val contentType: String,
    val contentId: String,
    val title: String,
    val imageUrl: String?,
    val payloadJson: String,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val completed: Boolean = false,
    val playCount: Int = 0,
    val updatedAt: Long = System.currentTimeMillis(),
    val syncState: String = "pending",
)
