package app.catalog.sync

/** What the section, recent and category syncs return: the same value as one category's result. */
typealias SectionSyncResult = CategoryResult

/** A temporary HTTP status of the provider (408, 425, 429, 5xx): a network error, worth a retry. */
typealias PlayPlayHttpException = TemporaryHttpException

/** A progress report of a sync, under the name a no-op progress listener casts to. */
typealias SyncProgress = SyncState
