package app.catalog.sync.values

import app.catalog.sync.CategoryResult
import app.catalog.sync.ProviderSession
import app.catalog.sync.SyncResult
import app.catalog.sync.SyncState
import app.catalog.sync.TaskResult

// The value classes of the sync package are Java classes, and Kotlin allows no named or default
// arguments on Java constructors. CatalogSyncer.kt builds them with both, so it imports these
// functions of the same names, which take its parameter names and defaults and hand on to the
// Java constructors. They live in their own package: in app.catalog.sync a function with the
// parameter types of a Java constructor would clash with it.

/** The defaults are those of SyncState's defaults-mask constructor: idle, empty, zero. */
fun SyncState(
    running: Boolean = false,
    percent: Int = 0,
    stage: String = "idle",
    message: String = "",
    current: Int = 0,
    total: Int = 0,
    error: String? = null,
    completedAt: Long = 0L,
    insertedOrUpdated: Int = 0,
    removed: Int = 0,
    activeKind: String = "",
    liveReady: Boolean = false,
    moviesReady: Boolean = false,
    seriesReady: Boolean = false,
    liveCount: Int = 0,
    moviesCount: Int = 0,
    seriesCount: Int = 0
): SyncState = app.catalog.sync.SyncState(
    running, percent, stage, message, current, total, error, completedAt, insertedOrUpdated, removed,
    activeKind, liveReady, moviesReady, seriesReady, liveCount, moviesCount, seriesCount
)

/** A copy of the state with the named fields replaced, as a data class's copy would give. */
fun SyncState.copy(
    running: Boolean = this.running,
    percent: Int = this.percent,
    stage: String = this.stage,
    message: String = this.message,
    current: Int = this.current,
    total: Int = this.total,
    error: String? = this.error,
    completedAt: Long = this.completedAt,
    insertedOrUpdated: Int = this.insertedOrUpdated,
    removed: Int = this.removed,
    activeKind: String = this.activeKind,
    liveReady: Boolean = this.liveReady,
    moviesReady: Boolean = this.moviesReady,
    seriesReady: Boolean = this.seriesReady,
    liveCount: Int = this.liveCount,
    moviesCount: Int = this.moviesCount,
    seriesCount: Int = this.seriesCount
): SyncState = app.catalog.sync.SyncState(
    running, percent, stage, message, current, total, error, completedAt, insertedOrUpdated, removed,
    activeKind, liveReady, moviesReady, seriesReady, liveCount, moviesCount, seriesCount
)

/** ok is SyncResult.success; networkError is SyncResult.retryable. */
fun SyncResult(ok: Boolean, networkError: Boolean, state: SyncState): SyncResult =
    app.catalog.sync.SyncResult(ok, networkError, state)

fun TaskResult(changed: Int, removed: Int): TaskResult = app.catalog.sync.TaskResult(changed, removed)

fun ProviderSession(baseUrl: String, username: String, password: String): ProviderSession =
    app.catalog.sync.ProviderSession(baseUrl, username, password)

/** A section, recent or category result (SectionSyncResult is CategoryResult): section is its kind, itemCount its count, inserted its changed. */
fun SectionSyncResult(
    ok: Boolean,
    section: String,
    categoryId: String,
    itemCount: Int = 0,
    inserted: Int = 0,
    removed: Int = 0,
    fromCache: Boolean = false,
    error: String? = null
): CategoryResult = CategoryResult(ok, section, categoryId, itemCount, inserted, removed, fromCache, error, 0)
