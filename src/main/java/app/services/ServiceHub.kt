package app.services

import android.content.Context
import app.access.CoreAccess
import app.account.AccountRepository
import app.core.PerfSampler
import app.database.DatabaseFunctions
import app.sync.SyncCoordinator

/**
 * A group of the core's services. The core builds two: the metrics hub (context and request timings)
 * and the service hub (core access, account, sync and database functions); a hub leaves the other
 * group's parts null.
 */
class ServiceHub private constructor(
    @JvmField val context: Context?,
    @JvmField val metrics: PerfSampler?,
    @JvmField val access: CoreAccess?,
    @JvmField val accounts: AccountRepository?,
    @JvmField val sync: SyncCoordinator?,
    @JvmField val functions: DatabaseFunctions?,
) {
    constructor(context: Context, metrics: PerfSampler) : this(context.applicationContext, metrics, null, null, null, null)

    constructor(access: CoreAccess, accounts: AccountRepository, sync: SyncCoordinator, functions: DatabaseFunctions) :
        this(null, null, access, accounts, sync, functions)
}
