/*
 * Holds one category as a record with its raw JSON payload and a sync generation counter.
 */
package com.garleria.tv.database

data class CategoryEntity(
    val kind: String,
    val remoteId: String,
    val title: String,
    val payloadJson: String,
    val updatedAt: Long = System.currentTimeMillis(),
    val syncGeneration: Long = 0L,
)
