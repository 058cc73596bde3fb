package app.component

import app.access.CoreAccess
import app.account.AccountRepository
import app.backup.UserDataBackup
import app.database.DatabaseFunctions
import app.device.DeviceInfoProvider
import app.offline.CatalogOfflineGraph
import app.resource.ResourceMonitor
import app.services.ServiceHub
import app.services.UpdateManager
import app.settings.LocalSettingsProfiles
import app.storage.LocalStore
import app.sync.SyncCoordinator
import app.update.UpdateService
import com.garleria.tv.x.security.LocalSecurityGateway

/** The services the core builds, in one place (AppCore.appComponent; ServiceFactory variant 2 hands it out). */
class AppComponent(
    @JvmField val coreAccess: CoreAccess,
    @JvmField val syncCoordinator: SyncCoordinator,
    @JvmField val accountRepository: AccountRepository,
    @JvmField val databaseFunctions: DatabaseFunctions,
    @JvmField val serviceHub: ServiceHub,
    @JvmField val metricsHub: ServiceHub,
    @JvmField val securityGateway: LocalSecurityGateway,
    @JvmField val recoveryStore: UserDataBackup,
    @JvmField val settingsProfiles: LocalSettingsProfiles,
    @JvmField val updateService: UpdateService,
    @JvmField val secondaryAccess: CoreAccess,
    @JvmField val qualityReports: UpdateManager,
    @JvmField val deviceInfo: DeviceInfoProvider,
    @JvmField val primaryStore: LocalStore,
    @JvmField val secondaryStore: LocalStore,
    @JvmField val offlineGraph: CatalogOfflineGraph,
    @JvmField val resourceMonitor: ResourceMonitor,
)
