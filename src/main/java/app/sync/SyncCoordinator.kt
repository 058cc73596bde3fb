package app.sync

import app.catalog.sync.CategorySync

/** Hands the core's services the catalog sync manager that runs the syncs. */
class SyncCoordinator(@JvmField val syncManager: CategorySync)
