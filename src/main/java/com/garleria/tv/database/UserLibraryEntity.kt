/*
 * Keeps one content item in the user's library; a new entry defaults to favorite with a pending
 * sync state.
 */
package com.garleria.tv.database

data class UserLibraryEntity(
    val contentType: String,
    val contentId: String,
    val title: String,
    val imageUrl: String?,
    val payloadJson: String,
    val favorite: Boolean = true,
    val updatedAt: Long = System.currentTimeMillis(),
    val syncState: String = "pending",
)
