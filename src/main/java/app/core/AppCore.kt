package app.core

import android.app.ActivityManager
import android.content.Context
import app.access.CoreAccess
import app.account.AccountRepository
import app.account.AccountScope
import app.backup.UserDataBackup
import app.catalog.sync.CategorySync
import app.component.AppComponent
import app.database.CatalogDao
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
import com.garleria.tv.MainActivity
import com.garleria.tv.database.PlayPlayDatabase
import com.garleria.tv.x.security.LocalSecurityGateway
import java.io.File

/**
 * Only the application context is kept, so the core does not hold on to the activity that built
 * it.
 */
class AppCore @JvmOverloads constructor(activity: MainActivity, database: PlayPlayDatabase, @JvmField val syncManager: CategorySync, updateManager: UpdateManager = UpdateManager()) {
    @JvmField val context: Context = activity.applicationContext
    @JvmField val catalogDao: CatalogDao
    @JvmField val primaryCatalog: CatalogRepository
    @JvmField val secondaryCatalog: CatalogRepository
    @JvmField val perfSampler: PerfSampler
    @JvmField val memoryCache: ExpiringCache

    init {
        // The device profile only sizes the in-memory cache.
        val profile = DevicePerformanceProfile.detect(context)
        catalogDao = database.catalogDao()
        primaryCatalog = CatalogRepository(context, database, 0)
        secondaryCatalog = CatalogRepository(context, database, 1)
        perfSampler = PerfSampler(0)
        // Cache size grows with the device tier, from 24 entries on ULTRA_LOW to 96 on HIGH. Entries
        // expire after 3 minutes (180000 ms) on low-RAM devices and 5 minutes (300000 ms)
        // elsewhere.
        memoryCache = ExpiringCache(
            when (profile.tier) {
                DeviceTier.ULTRA_LOW -> 24
                DeviceTier.LOW -> 40
                DeviceTier.NORMAL -> 72
                DeviceTier.HIGH -> 96
            },
            if (profile.lowRam) 3 * 60_000L else 5 * 60_000L
        )
    }

    /**
     * Both lazies build on first access, so the diagnostics object exists only once a report or
     * measurement asks for it.
     */
    val catalogService: CatalogService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CatalogService(this) }
    val diagnostics: SystemDiagnostics by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SystemDiagnostics(context, this, memoryCache)
    }

    /** The catalog service the page's home, page and search requests go through. */
    fun catalog(): CatalogService = catalogService

    /** Warms the page cache off the main thread; the main screen starts it (BridgeActionRunnable). */
    @JvmField val worker: PrewarmWorker = PrewarmWorker(this, DevicePerformanceProfile.detect(context).catalogPageSize)

    /**
     * Property initializers and init blocks run in declaration order. This is set after the first
     * init block, so that block cannot read it.
     */
    val prefs = context.getSharedPreferences(APP_CORE_PREFS, Context.MODE_PRIVATE)
    lateinit var appComponent: AppComponent

    init {
        val coreAccess = CoreAccess(this, 1)
        val syncCoordinator = SyncCoordinator(syncManager)
        val accountRepository = AccountRepository(context, database)
        val databaseFunctions = DatabaseFunctions(11)
        // perfSampler was assigned in the first init block, so it is non-null here.
        val metricsHub = ServiceHub(context, perfSampler)
        val securityGateway = LocalSecurityGateway(context)
        val serviceHub = ServiceHub(coreAccess, accountRepository, syncCoordinator, databaseFunctions)

        val recoveryStore = UserDataBackup()
        recoveryStore.database = database
        val recoveryDir = File(context.filesDir, "privania_recovery")
        // The mkdirs() result is ignored. It also returns false when the directory already exists.
        recoveryDir.mkdirs()
        recoveryStore.directory = recoveryDir

        val settingsProfiles = LocalSettingsProfiles(context)
        val updateService = UpdateService()
        updateService.manager = updateManager
        val secondaryAccess = CoreAccess(this, 0)

        val qualityReports = UpdateManager()
        // The lambda reads diagnostics when it runs, not now, so the lazy object is not built
        // during construction.
        qualityReports.reportProvider = { diagnostics.buildReport() }
        qualityReports.reportFile = File(context.filesDir, "privania_quality/last-report.json")

        val deviceInfo = DeviceInfoProvider(context)
        val primaryStore = LocalStore(context, 0)
        val secondaryStore = LocalStore(context, 1)
        val offlineGraph = CatalogOfflineGraph(context, database)

        val monitorContext = context.applicationContext
        val resourceMonitor = ResourceMonitor(monitorContext, 1)

        appComponent = AppComponent(
            coreAccess,
            syncCoordinator,
            accountRepository,
            databaseFunctions,
            serviceHub,
            metricsHub,
            securityGateway,
            recoveryStore,
            settingsProfiles,
            updateService,
            secondaryAccess,
            qualityReports,
            deviceInfo,
            primaryStore,
            secondaryStore,
            offlineGraph,
            resourceMonitor,
        )
    }

    // The services of appComponent that the main screen calls (declared after the init block that builds it).
    @JvmField val securityGateway: LocalSecurityGateway = appComponent.securityGateway
    @JvmField val recoveryStore: UserDataBackup = appComponent.recoveryStore
    @JvmField val settingsProfiles: LocalSettingsProfiles = appComponent.settingsProfiles
    @JvmField val resourceMonitor: ResourceMonitor = appComponent.resourceMonitor
    @JvmField val deviceInfo: DeviceInfoProvider = appComponent.deviceInfo

    // Ready only when every top-level section already has cached items.
    fun isCatalogReady(): Boolean {
        val repository = primaryCatalog
        // all() stops at the first section with no cached items.
        return listOf("live", "movies", "series").all { section ->
            repository.catalogDao.countItems(repository.categoryKey(section)) > 0
        }
    }

    // Per-account sync timestamp, falling back to the shared key.
    @JvmName("getLastSyncAt")
    fun lastSyncAt(): Long =
        prefs.getLong("last_sync_at_" + AccountScope.currentId(context), prefs.getLong("last_sync_at", 0L))

    /**
     * Each start() runs one warm-up on its own thread: the first page of every section and the home
     * go into the memory cache (SystemDiagnostics.measurePrewarm). A failed warm-up only leaves the
     * cache cold.
     */
    class PrewarmWorker(private val core: AppCore, private val pageSize: Int) {
        fun start() {
            Thread({ runCatching { core.diagnostics.measurePrewarm(pageSize) } }, "privania-core-prewarm").start()
        }
    }

    private companion object {
        // This is the prefs file name. Renaming it leaves earlier stored values unread.
        const val APP_CORE_PREFS = "privania_core"
    }
}
