/*
 * Holds one catalog item as a flat record; updatedAt defaults to the moment the object is
 * constructed.
 */
package com.garleria.tv.database

data class CatalogEntity(
    val kind: String,
    val remoteId: String,
    val categoryId: String?,
    val title: String,
    val searchText: String,
    val payloadJson: String,
    val addedAt: Long = 0L,
    val updatedAt: Long = System.currentTimeMillis(),
    val syncGeneration: Long = 0L,
)
