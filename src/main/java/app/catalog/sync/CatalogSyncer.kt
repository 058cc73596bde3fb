/*
 * Mirrors a playlist provider's catalog from its player_api.php JSON endpoint into the local
 * database, with every preference key and storage kind scoped to the active playlist profile. Each
 * public entry point (full catalog, whole section, recent items, one category) first claims the
 * shared RunningFlag. It then runs prepareStorage and refreshSourceFingerprint, and skips the
 * network when its own success timestamp is still fresh. Otherwise it reads the session from
 * licensePrefs and sends a GET that carries the stored ETag and Last-Modified values unless
 * forced. Response arrays are streamed through JsonReader, cut down to whitelisted keys, batched
 * into CategoryEntity or CatalogEntity rows and saved; full and category downloads then prune rows
 * left from earlier sync generations. States go to the caller's listener through withStatusCounts,
 * and failures return a result that keeps whatever rows are already stored.
 */
package app.catalog.sync

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.util.JsonReader
import android.util.JsonToken
import app.catalog.CatalogCacheMigrator
import app.catalog.PlaylistProfileScope
import app.catalog.sync.values.ProviderSession
import app.catalog.sync.values.SectionSyncResult
import app.catalog.sync.values.SyncResult
import app.catalog.sync.values.SyncState
import app.catalog.sync.values.TaskResult
import app.catalog.sync.values.copy
import com.garleria.tv.database.CatalogEntity
import com.garleria.tv.database.CategoryEntity
import com.garleria.tv.database.PlayPlayDatabase
import com.garleria.tv.x.security.PlaylistCredentialStore
import com.garleria.tv.x.security.PlaylistCredentialStore.INSTANCE as PlaylistCredentialStore
import app.core.DevicePerformanceProfile
import app.core.TitleNormalizer
import java.io.InputStreamReader
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.MessageDigest
import java.text.Normalizer
import java.util.concurrent.TimeUnit
import network.HttpDefaults
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance holds the database, two preference files and a tuned HTTP client, and every sync
 * path uses them. Each public entry point claims RunningFlag, so a call made while another sync
 * holds the flag returns a busy result at once.
 */
class CatalogSyncer(
    context: Context,
    val database: PlayPlayDatabase,
    baseUrlProvider: () -> String,
    userAgentProvider: () -> String
) {
    /**
     * Taking applicationContext keeps the syncer from holding on to the caller's context. The
     * preference files, the credential store and the profile scope helpers all receive this
     * context.
     */
    val appContext: Context = context.applicationContext
    /**
     * The device profile is read once at construction. lowRam picks the timeouts below,
     * tier.ordinal picks the stream size limits, and catalogBatchSize sets the import batch size.
     */
    val profile = DevicePerformanceProfile.detect(appContext)
    /**
     * Holds sync bookkeeping such as success and failure times, HTTP validators and the source
     * fingerprint. Every key goes through prefixedKey, so each playlist profile has its own set of
     * keys inside this one file.
     */
    val syncPrefs = appContext.getSharedPreferences("catalog_sync_v5", Context.MODE_PRIVATE)
    /**
     * Only read here: the activation and playlist flags, the base URL and the username. The
     * password comes from PlaylistCredentialStore, which is given this same preferences object.
     */
    val licensePrefs = appContext.getSharedPreferences("privania_license_v14", Context.MODE_PRIVATE)
    /**
     * Built from the shared client with newBuilder, so it reuses that client's connection pool and
     * defaults with longer limits. Low-RAM devices get a 120 s read and 150 s call timeout, others
     * 90 s and 120 s. The call timeout covers the whole exchange, including the body that
     * importStreams reads inside execute().use.
     */
    val sectionHttpClient = HttpDefaults.client.newBuilder()
        .connectTimeout(15L, TimeUnit.SECONDS)
        .readTimeout(if (profile.lowRam) 120L else 90L, TimeUnit.SECONDS)
        .writeTimeout(30L, TimeUnit.SECONDS)
        .callTimeout(if (profile.lowRam) 150L else 120L, TimeUnit.SECONDS)
        .build()
    /**
     * syncDirectSections runs these tasks in list order, and each one covers 25 percent points
     * (index*100/4). Only live streams bring item rows here. Movie and series items arrive later
     * through syncSection, syncCategory and syncRecent.
     */
    val sections = listOf(
        SyncTask("live_categories", "live", "Categorias de canais", "get_live_categories", null, true),
        SyncTask("live_streams", "live", "Canais", "get_live_streams", null, false),
        SyncTask("vod_categories", "movies", "Categorias de filmes", "get_vod_categories", null, true),
        SyncTask("series_categories", "series", "Categorias de séries", "get_series_categories", null, true)
    )

    /**
     * Entry point for a full run. compareAndSet claims the flag only when it was clear. A caller
     * that loses gets a busy state with networkError set, and nothing is read or written. The
     * finally block releases the flag on every exit, including exceptions thrown by prepareStorage
     * or refreshSourceFingerprint before syncCatalogInternal's own catch.
     */
    fun syncCatalog(force: Boolean, listener: (SyncState) -> Unit): SyncResult {
        if (!RunningFlag.running.compareAndSet(false, true)) {
            val state = withStatusCounts(SyncState(running = true, percent = 0, stage = "busy", message = "Outra sincronização já está em andamento"))
            listener(state)
            return SyncResult(ok = false, networkError = true, state = state)
        }
        try {
            return syncCatalogInternal(force, listener)
        } finally {
            RunningFlag.reset()
        }
    }

    /**
     * The order matters. prepareStorage migrates and marks the profile, and
     * refreshSourceFingerprint may wipe the cache of a profile whose credentials changed. Both run
     * before any count or timestamp below is read, so those values already reflect the current
     * source.
     */
    fun syncCatalogInternal(force: Boolean, listener: (SyncState) -> Unit): SyncResult {
        prepareStorage()
        refreshSourceFingerprint()

        // Two flags in licensePrefs gate the run. This outcome is reported as ok with no network
        // error, so a device that is not activated, or has no playlist yet, records neither
        // last_error nor last_failure.
        if (!licensePrefs.getBoolean("access_allowed", false) || !licensePrefs.getBoolean("playlist_configured", false)) {
            // Activation is checked first, so when both flags are false the stage is
            // waiting_activation.
            val stage = if (!licensePrefs.getBoolean("access_allowed", false)) "waiting_activation" else "waiting_playlist"
            val message = if (!licensePrefs.getBoolean("access_allowed", false)) {
                "Aguardando ativação do aparelho"
            } else {
                "Aguardando configuração da lista"
            }
            val state = withStatusCounts(SyncState(running = false, percent = 0, stage = stage, message = message))
            listener(state)
            return SyncResult(ok = true, networkError = false, state = state)
        }

        // Without force, if a local catalog exists and last_success is under 6 hours old
        // (21,600,000 ms), a ready state is returned without any request. Example: a success 5 h
        // ago returns ready, while one 7 h ago falls through to a download. A stored 0 means no
        // recorded success and never skips.
        if (!force && hasLocalCatalog()) {
            val lastSuccess = syncPrefs.getLong(prefixedKey("last_success"), 0L)
            if (lastSuccess != 0L && System.currentTimeMillis() - lastSuccess < 6L * 60L * 60L * 1_000L) {
                val state = withStatusCounts(
                    SyncState(
                        running = false,
                        percent = 100,
                        stage = "ready",
                        message = "Catálogo local pronto",
                        completedAt = syncPrefs.getLong(prefixedKey("last_success"), 0L)
                    )
                )
                listener(state)
                return SyncResult(ok = true, networkError = false, state = state)
            }
        }

        // Every failure is caught here, including a missing session and exceptions from any task.
        // The error text and failure time are stored under the profile's keys, and the listener
        // gets an error state. networkError is true only when isNetworkError finds a
        // PlayPlayHttpException, timeout or unknown host in the cause chain. Rows saved by tasks
        // that finished before the failure stay in the database.
        return try {
            val session = readSession() ?: throw IllegalStateException("Sessão da playlist não disponível no aparelho")
            val state = syncDirectSections(session, force, listener)
            SyncResult(ok = true, networkError = false, state = state)
        } catch (error: Throwable) {
            val failedState = withStatusCounts(
                SyncState(
                    running = false,
                    percent = 0,
                    stage = "error",
                    message = "Catálogo local preservado",
                    error = error.message ?: error.javaClass.simpleName
                )
            )
            // last_error is removed again only by the next full run that completes. last_failure
            // is never cleared in this class.
            syncPrefs.edit()
                .putString(
                    prefixedKey("last_error"),
                    "${error.javaClass.simpleName}: ${error.message ?: "unknown"}"
                )
                .putLong(prefixedKey("last_failure"), System.currentTimeMillis())
                .apply()
            listener(failedState)
            SyncResult(ok = false, networkError = isNetworkError(error), state = failedState)
        }
    }

    /**
     * Runs the four tasks in order and lets the first exception escape to syncCatalogInternal.
     * Data and validators from tasks that already finished remain. inserted and removed add up
     * each TaskResult, and a 304 task adds zero to both.
     */
    fun syncDirectSections(session: ProviderSession, force: Boolean, listener: (SyncState) -> Unit): SyncState {
        var inserted = 0
        var removed = 0

        val initialState = withStatusCounts(
            SyncState(
                running = true,
                percent = 0,
                stage = "starting",
                message = "Preparando canais e categorias",
                activeKind = "live"
            )
        )
        listener(initialState)

        sections.forEachIndexed { index, task ->
            val taskStartedAt = System.currentTimeMillis()
            // Counts, inserts and deletes all use localKind(type), the same mapping
            // buildCatalogEntity rows are stored under, so they all refer to the same rows.
            val kind = localKind(task.type)
            // Taken before the import, so the empty-response guard below compares against what was
            // stored before this task ran.
            val previousCount = if (task.categories) {
                database.catalogDao().countCategories(kind)
            } else {
                database.catalogDao().countItems(kind)
            }
            // Percent at the start of a task is index*100/4: 0, 25, 50 and 75 for the four tasks.
            listener(
                withStatusCounts(SyncState(
                    running = true,
                    percent = index * 100 / sections.size,
                    stage = task.kind,
                    message = "Baixando ${task.label}...",
                    activeKind = task.type
                ))
            )

            // Uri.Builder percent-encodes username, password and action. readSession strips
            // trailing slashes from the base URL, so appending /player_api.php does not produce a
            // double slash.
            val url = StringBuilder().apply {
                append(session.baseUrl)
                append("/player_api.php?")
                append(
                    Uri.Builder().apply {
                        appendQueryParameter("username", session.username)
                        appendQueryParameter("password", session.password)
                        appendQueryParameter("action", task.providerAction)
                    }.build().encodedQuery ?: ""
                )
            }.toString()
            val requestBuilder = Request.Builder()
                .url(url)
                .get()
                .header("Accept", "application/json")
                .header("User-Agent", "PRIVANIA-ANDROID/18.1.79-play")
            // Validators are stored per task.kind under the etag_direct_ and modified_direct_
            // keys, so each task revalidates on its own. With force they are left out, and the
            // server has no reason to answer 304.
            if (!force) {
                syncPrefs.getString(prefixedKey("etag_direct_${task.kind}"), null)?.takeIf(String::isNotBlank)?.let {
                    requestBuilder.header("If-None-Match", it)
                }
                syncPrefs.getString(prefixedKey("modified_direct_${task.kind}"), null)?.takeIf(String::isNotBlank)?.let {
                    requestBuilder.header("If-Modified-Since", it)
                }
            }
            val request = requestBuilder.build()

            // execute() blocks the calling thread. use closes the response on every branch,
            // including the ones that throw.
            val taskResult = sectionHttpClient.newCall(request).execute().use { response ->
                when {
                    // 304 means the stored rows are current. Nothing is read or deleted, and the
                    // step still advances to (index+1)*100/4, for example 50 after the second
                    // task.
                    response.code == 304 -> {
                        val state = withStatusCounts(SyncState(
                            running = true,
                            percent = (index + 1) * 100 / sections.size,
                            stage = task.kind,
                            message = "${task.label}: sem alterações",
                            activeKind = task.type
                        ))
                        listener(state)
                        TaskResult(changed = 0, removed = 0)
                    }
                    // Rejected credentials raise an IllegalStateException, which isNetworkError
                    // does not count as a network error.
                    response.code == 401 || response.code == 403 ->
                        throw IllegalStateException("Credenciais da lista recusadas (HTTP ${response.code})")
                    // Timeout, too-early, rate-limit and server errors become
                    // PlayPlayHttpException, the one HTTP failure that isNetworkError reports as a
                    // network error.
                    response.code == 408 || response.code == 425 || response.code == 429 || response.code in 500..599 ->
                        throw PlayPlayHttpException(response.code)
                    // Any other status outside 2xx, such as 404, is a plain failure.
                    response.code !in 200..299 ->
                        throw IllegalStateException("Servidor da lista respondeu HTTP ${response.code}")
                    else -> {
                        val responseBody = response.body ?: throw IllegalStateException("Servidor da lista retornou resposta vazia")
                        // The body is buffered in 256 KiB steps and wrapped in LimitedInputStream
                        // with the tier-based size from cacheBufferSize before it is streamed.
                        val stream = LimitedInputStream(responseBody.byteStream().buffered(256 * 1024), cacheBufferSize())
                        // The task's start time also serves as the syncGeneration stamped on every
                        // row written. Null percent bounds make importStreams derive them from the
                        // task index.
                        val taskInserted = importStreams(stream, task, taskStartedAt, index, listener, null, null)
                        // Validators are stored only after importStreams returns, so a body that
                        // fails partway leaves the previous values in place for the next
                        // conditional request.
                        response.header("ETag")?.takeIf(String::isNotBlank)?.let {
                            syncPrefs.edit().putString(prefixedKey("etag_direct_${task.kind}"), it).apply()
                        }
                        response.header("Last-Modified")?.takeIf(String::isNotBlank)?.let {
                            syncPrefs.edit().putString(prefixedKey("modified_direct_${task.kind}"), it).apply()
                        }
                        // An empty result where rows existed throws instead of continuing to the
                        // delete. Without this check the prune below would remove every row of
                        // this kind. A first sync with an empty list (previousCount 0) is
                        // accepted.
                        if (taskInserted == 0 && previousCount > 0) {
                            throw IllegalStateException("${task.label}: resposta vazia recusada para preservar o catálogo local")
                        }
                        // Rows written by this import carry taskStartedAt as syncGeneration, and
                        // the same value is the cut-off passed to the delete. That way the rows
                        // just saved are kept apart from earlier ones. The returned count is
                        // reported as removed.
                        val taskRemoved = if (task.categories) {
                            database.catalogDao().deleteCategoriesOlderThan(kind, taskStartedAt)
                        } else {
                            database.catalogDao().deleteItemsOlderThan(kind, taskStartedAt)
                        }
                        val state = withStatusCounts(SyncState(
                            running = true,
                            percent = (index + 1) * 100 / sections.size,
                            stage = task.kind,
                            message = "${task.label}: $taskInserted salvos no aparelho",
                            current = taskInserted,
                            total = taskInserted,
                            insertedOrUpdated = taskInserted,
                            removed = taskRemoved,
                            activeKind = task.type
                        ))
                        listener(state)
                        TaskResult(changed = taskInserted, removed = taskRemoved)
                    }
                }
            }
            inserted += taskResult.changed
            removed += taskResult.removed
            // After live streams, the second task, an extra 50 percent state tells the listener
            // that channels are usable and switches activeKind to movies for the category tasks
            // that follow.
            if (task.kind == "live_streams") {
                listener(withStatusCounts(SyncState(
                    running = true,
                    percent = 50,
                    stage = "live_ready",
                    message = "Canais prontos. Preparando categorias de filmes e séries",
                    insertedOrUpdated = inserted,
                    removed = removed,
                    activeKind = "movies"
                )))
            }
        }

        // Reached only when all four tasks finished without throwing. The time goes to the
        // profile's last_success, which the 6-hour skip reads, and to a second preference file
        // under both a profile-scoped key and an unscoped key.
        val completedAt = System.currentTimeMillis()
        syncPrefs.edit()
            .putLong(prefixedKey("last_success"), completedAt)
            .putString(prefixedKey("transport"), "direct_provider_on_demand")
            .remove(prefixedKey("last_error"))
            .apply()
        appContext.getSharedPreferences("privania_core", Context.MODE_PRIVATE).edit()
            .putLong("last_sync_at_${PlaylistProfileScope.profileCacheScope(appContext)}", completedAt)
            .putLong("last_sync_at", completedAt)
            .apply()
        // After a success the profile is marked used again, and purgeStaleCaches runs against the
        // same database.
        CatalogCacheMigrator.markProfileUsed(appContext, PlaylistProfileScope.activeProfileId(appContext))
        CatalogCacheMigrator.purgeStaleCaches(appContext, database)

        // The final state has running set to false. Movie and series items were not part of this
        // run, so their counts come only from earlier section loads.
        val completedState = withStatusCounts(
            SyncState(
                running = false,
                stage = "complete",
                percent = 100,
                message = "Canais prontos. Filmes e séries carregam quando a seção for aberta",
                completedAt = completedAt,
                insertedOrUpdated = inserted,
                removed = removed
            )
        )
        listener(completedState)
        return completedState
    }

    /**
     * Uses the same shared flag as syncCatalog, so a section load cannot run during a full sync.
     * The busy result carries the normalized section, the __all__ marker and the error sync_busy.
     */
    fun syncSection(section: String, force: Boolean, listener: (SyncState) -> Unit): SectionSyncResult {
        if (!RunningFlag.running.compareAndSet(false, true)) {
            return SectionSyncResult(ok = false, section = section.trim().lowercase(), categoryId = "__all__", error = "sync_busy")
        }
        try {
            return syncSectionInternal(section, force, listener)
        } finally {
            RunningFlag.reset()
        }
    }

    fun syncSectionInternal(section: String, force: Boolean, listener: (SyncState) -> Unit): SectionSyncResult {
        prepareStorage()
        refreshSourceFingerprint()
        // Only movies and series pass after trimming and lowercasing. For example " Movies "
        // becomes movies, while live returns invalid_section.
        val normalizedSection = section.trim().lowercase()
        if (normalizedSection !in setOf("movies", "series")) {
            return SectionSyncResult(ok = false, section = normalizedSection, categoryId = "__all__", error = "invalid_section")
        }
        // Counts items, not categories. This count drives both the freshness skip and the fallback
        // result when the download fails.
        val localCount = database.catalogDao().countItems(localKind(normalizedSection))
        val lastSuccess = syncPrefs.getLong(prefixedKey("section_success_$normalizedSection"), 0L)
        val now = System.currentTimeMillis()
        // Each section has its own 6-hour window (21,600,000 ms), tracked by
        // section_success_<section>, and the window needs at least one stored item. The listener
        // gets a single ready state with running set to false.
        if (!force && localCount > 0 && now - lastSuccess < 21_600_000L) {
            listener(
                withStatusCounts(SyncState(
                    running = false,
                    percent = 100,
                    stage = "${normalizedSection}_ready",
                    message = if (normalizedSection == "movies") "Filmes prontos no aparelho" else "Séries prontas no aparelho",
                    activeKind = normalizedSection
                ))
            )
            return SectionSyncResult(
                ok = true,
                section = normalizedSection,
                categoryId = "__all__",
                itemCount = localCount,
                fromCache = true
            )
        }
        // Section tasks are built here rather than taken from sections. They have no category
        // filter, so the provider's whole list for the section is requested.
        val task = if (normalizedSection == "movies") {
            SyncTask("vod_streams", "movies", "Filmes", "get_vod_streams", null, false)
        } else {
            SyncTask("series", "series", "Séries", "get_series", null, false)
        }
        return try {
            val session = readSession() ?: throw IllegalStateException("Sessão da playlist não disponível no aparelho")
            downloadSection(session, task, force, listener)
        } catch (error: Throwable) {
            // On failure, ok depends on whether local rows exist. With 120 stored movies the
            // result is ok with fromCache true and the error text attached. With none, ok is false
            // and itemCount is 0.
            val message = if (localCount > 0) {
                "Catálogo local preservado"
            } else {
                "Não foi possível baixar ${task.label.lowercase()}"
            }
            listener(
                withStatusCounts(SyncState(
                    running = false,
                    percent = 0,
                    stage = "${normalizedSection}_error",
                    message = message,
                    error = error.message ?: error.javaClass.simpleName,
                    activeKind = normalizedSection
                ))
            )
            SectionSyncResult(
                ok = localCount > 0,
                section = normalizedSection,
                categoryId = "__all__",
                itemCount = localCount,
                fromCache = localCount > 0,
                error = error.message ?: error.javaClass.simpleName
            )
        }
    }

    /**
     * Downloads a whole section. Its generation is the time of the call, and rows of this kind
     * left from earlier generations are pruned only after a non-empty import.
     */
    fun downloadSection(
        session: ProviderSession,
        task: SyncTask,
        force: Boolean,
        listener: (SyncState) -> Unit
    ): SectionSyncResult {
        val syncGeneration = System.currentTimeMillis()
        val dao = database.catalogDao()
        val kind = localKind(task.type)
        val previousCount = dao.countItems(kind)
        listener(
            withStatusCounts(SyncState(
                running = true,
                percent = 1,
                stage = task.kind,
                message = "Baixando ${task.label.lowercase()} para o aparelho...",
                activeKind = task.type
            ))
        )
        // No category_id is sent, so the provider returns every item of the section in one array.
        val query = Uri.Builder()
            .appendQueryParameter("username", session.username)
            .appendQueryParameter("password", session.password)
            .appendQueryParameter("action", task.providerAction)
            .build().encodedQuery ?: ""
        val requestBuilder = Request.Builder()
            .url("${session.baseUrl}/player_api.php?$query")
            .get()
            .header("Accept", "application/json")
            .header("User-Agent", "PRIVANIA-ANDROID/18.1.79-play")
        // Section validators use task.type in the key (for example etag_section_movies). They are
        // kept apart from the direct-task keys, so a catalog run and a section run do not
        // overwrite each other's validators.
        if (!force) {
            syncPrefs.getString(prefixedKey("etag_section_${task.type}"), null)?.takeIf(String::isNotBlank)?.let {
                requestBuilder.header("If-None-Match", it)
            }
            syncPrefs.getString(prefixedKey("modified_section_${task.type}"), null)?.takeIf(String::isNotBlank)?.let {
                requestBuilder.header("If-Modified-Since", it)
            }
        }

        return sectionHttpClient.newCall(requestBuilder.build()).execute().use { response ->
            when {
                // On 304 the success time is refreshed, which restarts the 6-hour skip. itemCount
                // is the count read before the request.
                response.code == 304 -> {
                    syncPrefs.edit().putLong(prefixedKey("section_success_${task.type}"), System.currentTimeMillis()).apply()
                    listener(
                        withStatusCounts(SyncState(
                            running = false,
                            percent = 100,
                            stage = "${task.type}_ready",
                            message = "${task.label}: sem alterações",
                            activeKind = task.type
                        ))
                    )
                    SectionSyncResult(
                        ok = true,
                        section = task.type,
                        categoryId = "__all__",
                        itemCount = previousCount,
                        fromCache = true
                    )
                }
                response.code == 401 || response.code == 403 ->
                    throw IllegalStateException("Credenciais da lista recusadas (HTTP ${response.code})")
                response.code == 408 || response.code == 425 || response.code == 429 || response.code in 500..599 ->
                    throw PlayPlayHttpException(response.code)
                response.code !in 200..299 ->
                    throw IllegalStateException("Servidor da lista respondeu HTTP ${response.code}")
                else -> {
                    val responseBody = response.body ?: throw IllegalStateException("Servidor da lista retornou resposta vazia")
                    // Uses the same 256 KiB buffer and tier limit as the full-catalog tasks.
                    val stream = LimitedInputStream(responseBody.byteStream().buffered(256 * 1024), cacheBufferSize())
                    // Progress bounds of 1 and 98 keep the import's updates between the 1 percent
                    // start state and the 100 percent final state.
                    val imported = importStreams(stream, task, syncGeneration, 0, listener, 1, 98)
                    // An empty body where rows exist returns the stored count. It deletes nothing,
                    // stores no validators and does not refresh section_success, so the next call
                    // downloads again.
                    if (imported == 0 && previousCount > 0) {
                        listener(
                            withStatusCounts(SyncState(
                                running = false,
                                percent = 100,
                                stage = "${task.type}_ready",
                                message = "${task.label}: catálogo local preservado",
                                activeKind = task.type
                            ))
                        )
                        return@use SectionSyncResult(
                            ok = true,
                            section = task.type,
                            categoryId = "__all__",
                            itemCount = previousCount,
                            fromCache = true
                        )
                    }
                    // Rows of this kind that were not restamped with this syncGeneration are
                    // pruned. The DAO's return value is reported as removed.
                    val removed = dao.deleteItemsOlderThan(kind, syncGeneration)
                    response.header("ETag")?.takeIf(String::isNotBlank)?.let {
                        syncPrefs.edit().putString(prefixedKey("etag_section_${task.type}"), it).apply()
                    }
                    response.header("Last-Modified")?.takeIf(String::isNotBlank)?.let {
                        syncPrefs.edit().putString(prefixedKey("modified_section_${task.type}"), it).apply()
                    }
                    val completedAt = System.currentTimeMillis()
                    syncPrefs.edit().putLong(prefixedKey("section_success_${task.type}"), completedAt).apply()
                    // Counted again after the prune, so itemCount is the number of stored rows
                    // rather than the number of elements imported.
                    val count = dao.countItems(kind)
                    listener(
                        withStatusCounts(SyncState(
                            running = false,
                            percent = 100,
                            stage = "${task.type}_ready",
                            message = "${task.label}: $count disponíveis no aparelho",
                            completedAt = completedAt,
                            insertedOrUpdated = imported,
                            removed = removed,
                            activeKind = task.type
                        ))
                    )
                    SectionSyncResult(
                        ok = true,
                        section = task.type,
                        categoryId = "__all__",
                        itemCount = count,
                        inserted = imported,
                        removed = removed,
                        fromCache = false
                    )
                }
            }
        }
    }

    /**
     * Uses the same shared flag as the other entry points. The busy result uses the __recent__
     * marker as its categoryId.
     */
    fun syncRecent(section: String, force: Boolean): SectionSyncResult {
        if (!RunningFlag.running.compareAndSet(false, true)) {
            return SectionSyncResult(ok = false, section = section.trim().lowercase(), categoryId = "__recent__", error = "sync_busy")
        }
        try {
            return syncRecentInternal(section, force)
        } finally {
            RunningFlag.reset()
        }
    }

    fun syncRecentInternal(section: String, force: Boolean): SectionSyncResult {
        prepareStorage()
        refreshSourceFingerprint()
        val normalizedSection = section.trim().lowercase()
        if (normalizedSection !in setOf("movies", "series")) {
            return SectionSyncResult(ok = false, section = normalizedSection, categoryId = "__recent__", error = "invalid_section")
        }
        val dao = database.catalogDao()
        val kind = localKind(normalizedSection)
        // This is the size of a page of at most 30 rows from recentItems, not a full count, so it
        // never exceeds 30.
        val localCount = dao.recentItems(kind, 30, 0).size
        val lastSuccess = syncPrefs.getLong(prefixedKey("recent_success_$normalizedSection"), 0L)
        // Recent items use a 15-minute window (900,000 ms), much shorter than the 6 hours used for
        // sections and categories.
        if (!force && localCount > 0 && System.currentTimeMillis() - lastSuccess < 900_000L) {
            return SectionSyncResult(
                ok = true,
                section = normalizedSection,
                categoryId = "__recent__",
                itemCount = localCount,
                fromCache = true
            )
        }
        return try {
            val session = readSession() ?: throw IllegalStateException("Sessão da playlist não disponível no aparelho")
            // Uses only the categories already stored for this kind. When none matches a marker,
            // categoryId is null and the unfiltered section list is fetched and ranked by addedAt.
            val categoryId = findRecentCategoryId(kind)
            val items = fetchRecentItems(session, normalizedSection, categoryId)
            // Recent rows are merged through saveItems and nothing is deleted, so the newest
            // entries are added or refreshed next to the existing rows. itemCount and inserted
            // both report the number fetched, which can be below 30.
            if (items.isNotEmpty()) {
                saveItems(items)
            }
            val completedAt = System.currentTimeMillis()
            // A null category is stored as an empty string under recent_category_<section>.
            syncPrefs.edit()
                .putLong(prefixedKey("recent_success_$normalizedSection"), completedAt)
                .putString(prefixedKey("recent_transport_$normalizedSection"), "direct_provider")
                .putString(prefixedKey("recent_category_$normalizedSection"), categoryId ?: "")
                .apply()
            SectionSyncResult(
                ok = true,
                section = normalizedSection,
                categoryId = "__recent__",
                itemCount = items.size,
                inserted = items.size,
                removed = 0,
                fromCache = false
            )
        } catch (error: Throwable) {
            SectionSyncResult(
                ok = localCount > 0,
                section = normalizedSection,
                categoryId = "__recent__",
                itemCount = localCount,
                fromCache = localCount > 0,
                error = error.message ?: error.javaClass.simpleName
            )
        }
    }

    /**
     * Streams the provider's array while holding at most 30 built entities, so memory stays
     * bounded even when no category matched and the whole section is returned.
     */
    fun fetchRecentItems(session: ProviderSession, section: String, categoryId: String?): List<CatalogEntity> {
        val task = if (section == "movies") {
            SyncTask("vod_recent_direct", "movies", "Recentes de filmes", "get_vod_streams", categoryId, false)
        } else {
            SyncTask("series_recent_direct", "series", "Recentes de séries", "get_series", categoryId, false)
        }
        val uriBuilder = Uri.Builder()
            .appendQueryParameter("username", session.username)
            .appendQueryParameter("password", session.password)
            .appendQueryParameter("action", task.providerAction)
        // A blank category id is not sent. The same check gates the client-side filter in the loop
        // below.
        if (categoryId != null && categoryId.isNotBlank()) {
            uriBuilder.appendQueryParameter("category_id", categoryId)
        }
        val query = uriBuilder.build().encodedQuery ?: ""
        val request = Request.Builder()
            .url("${session.baseUrl}/player_api.php?$query")
            .get()
            .header("Accept", "application/json")
            .header("User-Agent", "PRIVANIA-ANDROID/18.1.79-play")
            .build()

        // There are no conditional headers and no 304 branch, so every call downloads and parses a
        // full body.
        return sectionHttpClient.newCall(request).execute().use { response ->
            when {
                response.code == 401 || response.code == 403 ->
                    throw IllegalStateException("Credenciais da lista recusadas (HTTP ${response.code})")
                response.code == 408 || response.code == 425 || response.code == 429 || response.code in 500..599 ->
                    throw PlayPlayHttpException(response.code)
                response.code !in 200..299 ->
                    throw IllegalStateException("Servidor da lista respondeu HTTP ${response.code}")
            }
            val responseBody = response.body ?: throw IllegalStateException("Servidor da lista retornou resposta vazia")
            // Uses a 128 KiB buffer, half the size used by section downloads, with the same tier
            // limit from cacheBufferSize.
            val stream = LimitedInputStream(responseBody.byteStream().buffered(128 * 1024), cacheBufferSize())
            val reader = JsonReader(InputStreamReader(stream, Charsets.UTF_8))
            reader.isLenient = true
            val syncGeneration = System.currentTimeMillis()
            // Keeps only the 30 items with the highest addedAt.
            val newest = ArrayList<CatalogEntity>(30)
            try {
                val firstToken = reader.peek()
                // A top-level object is treated as a provider error. auth 0 under user_info means
                // rejected credentials. Otherwise the thrown text is message, then error, then a
                // default. Any token other than an array or object is an invalid format.
                if (firstToken != JsonToken.BEGIN_ARRAY) {
                    if (firstToken != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Formato inválido recebido do servidor da lista")
                    }
                    val errorObject = readJsonObject(reader)
                    val auth = errorObject.optJSONObject("user_info")?.optInt("auth", 1) ?: 1
                    if (auth == 0) {
                        throw IllegalStateException("Usuário ou senha da lista foram recusados")
                    }
                    throw IllegalStateException(
                        errorObject.optString("message", errorObject.optString("error", "Resposta inesperada do servidor da lista"))
                    )
                }
                reader.beginArray()
                while (reader.hasNext()) {
                    // Array elements that are not objects are skipped without failing the read.
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        reader.skipValue()
                        continue
                    }
                    val item = readFilteredObject(reader, task)
                    // The server was asked for this category, but items are still checked. An item
                    // with a different category_id is dropped, and one without any category gets
                    // the requested id, so its entity stores that category.
                    if (categoryId != null && categoryId.isNotBlank()) {
                        val itemCategory = firstString(item, "category_id", "categoryId")
                        if (itemCategory != null && itemCategory != categoryId) {
                            continue
                        }
                        if (itemCategory == null) {
                            item.put("category_id", categoryId)
                        }
                    }
                    // Items without any id field build to null and are skipped.
                    val entity = buildCatalogEntity(localKind(section), item, syncGeneration) ?: continue
                    if (newest.size < 30) {
                        newest.add(entity)
                        continue
                    }
                    // A linear scan finds the smallest addedAt among the 30 held entries, and only
                    // a strictly greater newcomer replaces it. Example: minimum 1,000 at index 7;
                    // a new item with 1,500 replaces index 7, while one with exactly 1,000 is
                    // dropped, so ties keep the earlier entry.
                    var oldestIndex = 0
                    var oldestAddedAt = newest[0].addedAt
                    for (index in 1 until newest.size) {
                        if (newest[index].addedAt < oldestAddedAt) {
                            oldestAddedAt = newest[index].addedAt
                            oldestIndex = index
                        }
                    }
                    if (entity.addedAt > oldestAddedAt) {
                        newest[oldestIndex] = entity
                    }
                }
                reader.endArray()
            } finally {
                runCatching { reader.close() }
            }
            // The result is ordered newest first, with title breaking ties between equal
            // timestamps.
            newest.sortedWith(compareByDescending<CatalogEntity> { it.addedAt }.thenBy { it.title })
        }
    }

    /**
     * Returns the remoteId of the first stored category whose title contains a recent or
     * new-release marker, or null. Titles are lowercased, NFD-decomposed and stripped of combining
     * marks before matching, so "Últimos Adicionados" becomes "ultimos adicionados" and matches.
     * Matching is by substring, so "Recentemente" matches "recent".
     */
    fun findRecentCategoryId(kind: String): String? {
        val markers = listOf(
            "recent", "recentemente", "recently", "novidade", "novidades", "newly added",
            "new added", "last added", "ultimos adicionados", "ultimo adicionados", "lancamentos", "new releases"
        )
        // Categories are checked in the order the DAO returns them, and with two matches the first
        // one wins.
        val category = database.catalogDao().getCategories(kind).firstOrNull { entity ->
            val normalized = Regex("\\p{M}+").replace(
                Normalizer.normalize(entity.title.lowercase(), Normalizer.Form.NFD),
                ""
            )
            markers.any { normalized.contains(it) }
        }
        return category?.remoteId
    }

    /**
     * Uses the same shared flag. The busy result carries the trimmed category id instead of a
     * marker.
     */
    fun syncCategory(section: String, categoryId: String, force: Boolean): SectionSyncResult {
        if (!RunningFlag.running.compareAndSet(false, true)) {
            return SectionSyncResult(
                ok = false,
                section = section.trim().lowercase(),
                categoryId = categoryId.trim(),
                error = "sync_busy"
            )
        }
        try {
            return syncCategoryInternal(section, categoryId, force)
        } finally {
            RunningFlag.reset()
        }
    }

    fun syncCategoryInternal(section: String, categoryId: String, force: Boolean): SectionSyncResult {
        prepareStorage()
        refreshSourceFingerprint()
        val normalizedSection = section.trim().lowercase()
        val normalizedCategory = categoryId.trim()
        // Ids starting with __ are refused, so markers such as __all__ and __recent__ are never
        // requested as real categories. Every refused input reaches the invalid_category result at
        // the end.
        if (normalizedSection in setOf("movies", "series") && normalizedCategory.isNotBlank() && !normalizedCategory.startsWith("__")) {
            // Counts only this category's items. That count drives the freshness skip and the
            // fallback when the download fails.
            val localCount = database.catalogDao().countItemsInCategory(localKind(normalizedSection), normalizedCategory)
            // Builds a preference-safe key suffix. Characters other than letters, digits,
            // underscore and hyphen become _, and at most 80 characters are kept. Example: movies
            // with id 12/3 a gives movies_12_3_a.
            val safeCategory = Regex("[^A-Za-z0-9_-]").replace(normalizedCategory, "_")
            val cacheKey = "${normalizedSection}_${safeCategory.take(80)}"
            val lastSuccess = syncPrefs.getLong(prefixedKey("category_success_$cacheKey"), 0L)
            // Same 6-hour window as sections, tracked per cacheKey under category_success_.
            if (!force && localCount > 0 && System.currentTimeMillis() - lastSuccess < 21_600_000L) {
                return SectionSyncResult(
                    ok = true,
                    section = normalizedSection,
                    categoryId = normalizedCategory,
                    itemCount = localCount,
                    fromCache = true
                )
            }
            val task = if (normalizedSection == "movies") {
                SyncTask("vod_category", "movies", "Filmes da categoria", "get_vod_streams", normalizedCategory, false)
            } else {
                SyncTask("series_category", "series", "Séries da categoria", "get_series", normalizedCategory, false)
            }
            return try {
                val session = readSession() ?: throw IllegalStateException("Sessão da playlist não disponível no aparelho")
                // Category loads take no listener and report no progress. The caller gets only the
                // counts in the result.
                downloadCategory(session, task, normalizedCategory, force, cacheKey)
            } catch (error: Throwable) {
                SectionSyncResult(
                    ok = localCount > 0,
                    section = normalizedSection,
                    categoryId = normalizedCategory,
                    itemCount = localCount,
                    fromCache = localCount > 0,
                    error = error.message ?: error.javaClass.simpleName
                )
            }
        }
        return SectionSyncResult(ok = false, section = normalizedSection, categoryId = normalizedCategory, error = "invalid_category")
    }

    fun downloadCategory(
        session: ProviderSession,
        task: SyncTask,
        categoryId: String,
        force: Boolean,
        cacheKey: String
    ): SectionSyncResult {
        // Works like downloadSection, limited to one category. The request carries category_id,
        // importStreams filters items again through categoryOverride, and pruning touches only
        // this category.
        val syncGeneration = System.currentTimeMillis()
        val dao = database.catalogDao()
        val kind = localKind(task.type)
        val previousCount = dao.countItemsInCategory(kind, categoryId)
        val query = Uri.Builder()
            .appendQueryParameter("username", session.username)
            .appendQueryParameter("password", session.password)
            .appendQueryParameter("action", task.providerAction)
            .appendQueryParameter("category_id", categoryId)
            .build().encodedQuery ?: ""
        val requestBuilder = Request.Builder()
            .url("${session.baseUrl}/player_api.php?$query")
            .get()
            .header("Accept", "application/json")
            .header("User-Agent", "PRIVANIA-ANDROID/18.1.79-play")
        if (!force) {
            syncPrefs.getString(prefixedKey("etag_category_$cacheKey"), null)?.takeIf(String::isNotBlank)?.let {
                requestBuilder.header("If-None-Match", it)
            }
            syncPrefs.getString(prefixedKey("modified_category_$cacheKey"), null)?.takeIf(String::isNotBlank)?.let {
                requestBuilder.header("If-Modified-Since", it)
            }
        }

        return sectionHttpClient.newCall(requestBuilder.build()).execute().use { response ->
            when {
                response.code == 304 -> {
                    syncPrefs.edit().putLong(prefixedKey("category_success_$cacheKey"), System.currentTimeMillis()).apply()
                    SectionSyncResult(
                        ok = true,
                        section = task.type,
                        categoryId = categoryId,
                        itemCount = previousCount,
                        fromCache = true
                    )
                }
                response.code == 401 || response.code == 403 ->
                    throw IllegalStateException("Credenciais da lista recusadas (HTTP ${response.code})")
                response.code == 408 || response.code == 425 || response.code == 429 || response.code in 500..599 ->
                    throw PlayPlayHttpException(response.code)
                response.code !in 200..299 ->
                    throw IllegalStateException("Servidor da lista respondeu HTTP ${response.code}")
                else -> {
                    val responseBody = response.body ?: throw IllegalStateException("Servidor da lista retornou resposta vazia")
                    val buffered = responseBody.byteStream().buffered(128 * 1024)
                    // Sets the body size limit by tier: 24, 48, 96 or 128 MiB for ordinals 0 to 3,
                    // well below cacheBufferSize's 192 to 512 MiB. Any other ordinal throws, and
                    // syncCategoryInternal's catch turns that into a cached or failed result.
                    val streamLimit = when (profile.tier.ordinal) {
                        0 -> 24L * 1024L * 1024L
                        1 -> 48L * 1024L * 1024L
                        2 -> 96L * 1024L * 1024L
                        3 -> 128L * 1024L * 1024L
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // The listener is a no-op lambda. taskIndex 0 and the null bounds only feed
                    // progress math that nothing observes.
                    val imported = importStreams(LimitedInputStream(buffered, streamLimit), task, syncGeneration, 0, {}, null, null)
                    // The same empty-result guard as the section path: stored rows are kept, and
                    // neither validators nor the success time are touched.
                    if (imported == 0 && previousCount > 0) {
                        return@use SectionSyncResult(
                            ok = true,
                            section = task.type,
                            categoryId = categoryId,
                            itemCount = previousCount,
                            fromCache = true
                        )
                    }
                    // The prune is scoped to this category, so rows of the same kind in other
                    // categories are untouched.
                    val removed = dao.deleteCategoryItemsOlderThan(kind, syncGeneration, categoryId)
                    response.header("ETag")?.takeIf(String::isNotBlank)?.let {
                        syncPrefs.edit().putString(prefixedKey("etag_category_$cacheKey"), it).apply()
                    }
                    response.header("Last-Modified")?.takeIf(String::isNotBlank)?.let {
                        syncPrefs.edit().putString(prefixedKey("modified_category_$cacheKey"), it).apply()
                    }
                    syncPrefs.edit().putLong(prefixedKey("category_success_$cacheKey"), System.currentTimeMillis()).apply()
                    val count = dao.countItemsInCategory(kind, categoryId)
                    SectionSyncResult(
                        ok = true,
                        section = task.type,
                        categoryId = categoryId,
                        itemCount = count,
                        inserted = imported,
                        removed = removed,
                        fromCache = false
                    )
                }
            }
        }
    }

    /**
     * Streams one provider array into the database in batches and returns how many elements
     * produced a row. Category-list tasks fill categoryBatch and all others fill itemBatch. If an
     * exception escapes mid-array, batches already flushed stay stored and the unflushed remainder
     * is dropped.
     */
    fun importStreams(
        inputStream: LimitedInputStream,
        task: SyncTask,
        syncGeneration: Long,
        taskIndex: Int,
        listener: (SyncState) -> Unit,
        percentStart: Int?,
        percentEnd: Int?
    ): Int {
        var total = 0
        // The profile's batch size is clamped to 250 through 2,000. For example, a value of 100
        // becomes 250 and 5,000 becomes 2,000.
        val batchSize = profile.catalogBatchSize.coerceIn(250, 2_000)
        val categoryBatch = ArrayList<CategoryEntity>(batchSize)
        val itemBatch = ArrayList<CatalogEntity>(batchSize)

        // Categories are inserted directly. Items go through saveItems, which keeps image fields
        // from rows already stored.
        fun flushBatches() {
            if (categoryBatch.isNotEmpty()) {
                database.catalogDao().insertCategories(categoryBatch)
                categoryBatch.clear()
            }
            if (itemBatch.isNotEmpty()) {
                saveItems(itemBatch)
                itemBatch.clear()
            }
        }

        // Lenient mode lets JsonReader accept input that strict JSON rejects, such as unquoted
        // names or single-quoted strings.
        val reader = JsonReader(InputStreamReader(inputStream, Charsets.UTF_8))
        reader.isLenient = true
        try {
            val firstToken = reader.peek()
            // A top-level object is an error reply. auth 0 under user_info means rejected
            // credentials. Otherwise message, then error, then a default text is thrown.
            if (firstToken == JsonToken.BEGIN_OBJECT) {
                val errorObject = readJsonObject(reader)
                val auth = errorObject.optJSONObject("user_info")?.optInt("auth", 1) ?: 1
                if (auth == 0) {
                    throw IllegalStateException("Usuário ou senha da lista foram recusados")
                }
                throw IllegalStateException(
                    errorObject.optString("message", errorObject.optString("error", "Resposta inesperada do servidor da lista"))
                )
            }
            // A bare null body counts as zero items, which the callers then compare with their
            // previous count.
            if (firstToken == JsonToken.NULL) {
                reader.nextNull()
                return 0
            }
            if (firstToken != JsonToken.BEGIN_ARRAY) {
                throw IllegalStateException("Formato inválido recebido do servidor da lista")
            }

            reader.beginArray()
            var lastProgressAt = 0L
            while (reader.hasNext()) {
                if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                    reader.skipValue()
                    continue
                }
                val item = readFilteredObject(reader, task)
                // The categoryOverride filter applies only to item tasks. Category-list tasks
                // ignore it.
                val category = task.categoryOverride
                if (!task.categories && category != null) {
                    val itemCategory = firstString(item, "category_id", "categoryId")
                    if (itemCategory != null && itemCategory != category) {
                        continue
                    }
                    if (itemCategory == null) {
                        item.put("category_id", category)
                    }
                }
                val kind = localKind(task.type)
                val saved = if (task.categories) {
                    // A category row needs category_id or id. Its title falls back to the id when
                    // no name field has a value, and the whole filtered object is kept as
                    // payloadJson.
                    firstString(item, "category_id", "id")?.let { categoryId ->
                        categoryBatch.add(
                            CategoryEntity(
                                kind = kind,
                                remoteId = categoryId,
                                title = firstString(item, "category_name", "name", "title") ?: categoryId,
                                payloadJson = item.toString(),
                                syncGeneration = syncGeneration
                            )
                        )
                        true
                    } ?: false
                } else {
                    val entity = buildCatalogEntity(kind, item, syncGeneration)
                    if (entity != null) {
                        itemBatch.add(entity)
                        true
                    } else {
                        false
                    }
                }
                if (saved) {
                    total += 1
                    // A flush happens when either list reaches batchSize. Each task adds to only
                    // one of the two lists.
                    val readyToFlush = itemBatch.size >= batchSize || categoryBatch.size >= batchSize
                    if (readyToFlush) {
                        flushBatches()
                        // Progress is checked only right after a flush and is limited to one
                        // update per 900 ms of elapsedRealtime. A list that never fills a batch
                        // sends no intermediate state.
                        val now = SystemClock.elapsedRealtime()
                        if (lastProgressAt == 0L || now - lastProgressAt >= 900L) {
                            // Progress advances one point per flushed batch, inside the task's percent range.
                            val start = percentStart ?: (taskIndex * 100 / sections.size)
                            val end = percentEnd ?: ((taskIndex + 1) * 100 / sections.size - 1)
                            // Example for task index 1 of 4 with no bounds: start 25, end 49, span
                            // 23. After 1,500 rows with batch size 500, percent = 25 + 1 + 3 = 29,
                            // and it stops at 49. With bounds 1 and 98 and batch size 1,000, 2,000
                            // rows give 1 + 1 + 2 = 4.
                            val span = (end - start - 1).coerceAtLeast(1)
                            val percent = (start + 1 + (total / batchSize).coerceAtMost(span)).coerceAtMost(end)
                            listener(
                                withStatusCounts(SyncState(
                                    running = true,
                                    percent = percent,
                                    stage = task.kind,
                                    message = "${task.label}: $total processados",
                                    current = total,
                                    insertedOrUpdated = total,
                                    activeKind = task.type
                                ))
                            )
                            lastProgressAt = now
                        }
                    }
                }
            }
            reader.endArray()
            // The final flush saves the remainder below batchSize. Without it, up to batchSize - 1
            // rows would never be written.
            flushBatches()
        } finally {
            // Errors from close are swallowed, so they cannot replace an exception already thrown
            // from the try block.
            runCatching { reader.close() }
        }
        return total
    }

    /**
     * Reads one object and keeps only the keys in the task's whitelist: CATEGORY_KEYS for category
     * lists, STREAM_KEYS for live, MOVIE_KEYS for movies and SERIES_KEYS for anything else. Every
     * other value is skipped while streaming.
     */
    fun readFilteredObject(reader: JsonReader, task: SyncTask): JSONObject {
        val allowed = when {
            task.categories -> CATEGORY_KEYS
            task.type == "live" -> STREAM_KEYS
            task.type == "movies" -> MOVIE_KEYS
            else -> SERIES_KEYS
        }
        val item = JSONObject()
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            if (key !in allowed) {
                reader.skipValue()
                continue
            }
            val value: Any = when (reader.peek()) {
                JsonToken.NULL -> {
                    reader.nextNull()
                    JSONObject.NULL
                }
                JsonToken.STRING -> reader.nextString()
                JsonToken.NUMBER -> {
                    // Numbers are read as text and kept as Long when integral, Double when
                    // fractional, or raw text otherwise, so integral ids do not turn into doubles.
                    val raw = reader.nextString()
                    raw.toLongOrNull() ?: raw.toDoubleOrNull() ?: raw
                }
                JsonToken.BOOLEAN -> reader.nextBoolean()
                // Arrays are kept only for backdrop_path, and nested objects are never kept.
                // Dropped values become JSONObject.NULL.
                JsonToken.BEGIN_ARRAY -> {
                    if (key == "backdrop_path") {
                        readJsonArray(reader)
                    } else {
                        reader.skipValue()
                        JSONObject.NULL
                    }
                }
                JsonToken.BEGIN_OBJECT -> {
                    reader.skipValue()
                    JSONObject.NULL
                }
                else -> {
                    reader.skipValue()
                    JSONObject.NULL
                }
            }
            // NULL values are stored only for NULLABLE_KEYS. For example, an explicit null cover
            // is kept, while a null plot is left out.
            if (value != JSONObject.NULL || key in NULLABLE_KEYS) {
                item.put(key, value)
            }
        }
        reader.endObject()
        return item
    }

    /**
     * Reads every element recursively. backdrop_path arrays and error replies use it.
     */
    fun readJsonArray(reader: JsonReader): JSONArray {
        val array = JSONArray()
        reader.beginArray()
        while (reader.hasNext()) {
            array.put(readJsonValue(reader))
        }
        reader.endArray()
        return array
    }

    /**
     * Reads a whole object with no key filter, so an error reply keeps every field, including
     * nested user_info.
     */
    fun readJsonObject(reader: JsonReader): JSONObject {
        val obj = JSONObject()
        reader.beginObject()
        while (reader.hasNext()) {
            obj.put(reader.nextName(), readJsonValue(reader))
        }
        reader.endObject()
        return obj
    }

    /**
     * The number handling matches readFilteredObject, and nested arrays and objects are read in
     * full rather than skipped.
     */
    fun readJsonValue(reader: JsonReader): Any {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                JSONObject.NULL
            }
            JsonToken.STRING -> reader.nextString()
            JsonToken.NUMBER -> {
                val raw = reader.nextString()
                raw.toLongOrNull() ?: raw.toDoubleOrNull() ?: raw
            }
            JsonToken.BOOLEAN -> reader.nextBoolean()
            JsonToken.BEGIN_ARRAY -> readJsonArray(reader)
            JsonToken.BEGIN_OBJECT -> readJsonObject(reader)
            else -> {
                reader.skipValue()
                JSONObject.NULL
            }
        }
    }

    /**
     * Sets the per-tier byte limit passed to LimitedInputStream for catalog and section downloads:
     * 192, 256, 384 or 512 MiB for ordinals 0 to 3. Any other ordinal throws.
     */
    fun cacheBufferSize(): Long {
        return when (profile.tier.ordinal) {
            0 -> 192L * 1024L * 1024L
            1 -> 256L * 1024L * 1024L
            2 -> 384L * 1024L * 1024L
            3 -> 512L * 1024L * 1024L
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Returns null when the base URL, username or password is blank, or when the URL lacks an http
     * or https scheme; every caller turns null into an exception. Trailing slashes are trimmed
     * from the URL.
     */
    fun readSession(): ProviderSession? {
        val baseUrl = licensePrefs.getString("playlist_base_url", "").orEmpty().trim().trimEnd('/')
        val username = licensePrefs.getString("playlist_username", "").orEmpty().trim()
        val password = PlaylistCredentialStore.getPassword(appContext, licensePrefs)
        if (baseUrl.isBlank() || username.isBlank() || password.isBlank()) return null
        if (!baseUrl.startsWith("http://", ignoreCase = true) && !baseUrl.startsWith("https://", ignoreCase = true)) return null
        return ProviderSession(
            baseUrl = baseUrl,
            username = username,
            password = password
        )
    }

    /**
     * Runs prepareStorage first, so the counts are read after any migration. Returns true when any
     * of the three kinds has at least one item.
     */
    fun hasLocalCatalog(): Boolean {
        prepareStorage()
        return database.catalogDao().countItems(localKind("live")) +
            database.catalogDao().countItems(localKind("movies")) +
            database.catalogDao().countItems(localKind("series")) > 0
    }

    /**
     * Merges each incoming item with the stored row of the same kind and remoteId before
     * inserting, so a refresh that leaves out images keeps the ones already stored.
     */
    fun saveItems(items: List<CatalogEntity>) {
        if (items.isEmpty()) return
        val dao = database.catalogDao()
        val merged = ArrayList<CatalogEntity>(items.size)
        // Items are grouped by kind because findByIds takes one kind. Ids are de-duplicated and
        // looked up in chunks of 400.
        items.groupBy { it.kind }.forEach { (kind, kindItems) ->
            val existingById = HashMap<String, CatalogEntity>()
            kindItems.map { it.remoteId }.distinct().chunked(400).forEach { chunk ->
                dao.findByIds(kind, chunk).forEach { existing ->
                    existingById[existing.remoteId] = existing
                }
            }
            kindItems.forEach { item ->
                val old = existingById[item.remoteId]
                if (old == null) {
                    merged += item
                    return@forEach
                }
                // oldJson is parsed from the incoming item and oldExistingJson from the stored
                // row. If either fails to parse, the incoming item is stored unchanged.
                val oldJson = runCatching { JSONObject(item.payloadJson) }.getOrNull()
                val oldExistingJson = runCatching { JSONObject(old.payloadJson) }.getOrNull()
                if (oldJson == null || oldExistingJson == null) {
                    merged += item
                    return@forEach
                }
                var changed = false
                // Each image field that is blank or the text null in the new payload is filled
                // from the stored row when that row has a real value. Example: new cover empty and
                // stored cover set, so the stored cover is copied.
                IMAGE_FIELDS.forEach { field ->
                    if (oldJson.optString(field).trim().let { it.isBlank() || it == "null" }) {
                        val previous = oldExistingJson.optString(field).trim()
                        if (previous.isNotBlank() && previous != "null") {
                            oldJson.put(field, previous)
                            changed = true
                        }
                    }
                }
                // A missing or empty backdrop_path array is replaced by the stored non-empty one.
                if (!oldJson.has("backdrop_path") || oldJson.optJSONArray("backdrop_path")?.length() == 0) {
                    val previous = oldExistingJson.optJSONArray("backdrop_path")
                    if (previous != null && previous.length() > 0) {
                        oldJson.put("backdrop_path", previous)
                        changed = true
                    }
                }
                // Fallback images run again on the merged payload. The item is copied only when
                // the payload text changed, otherwise the original instance is kept.
                applyFallbackImages(item.kind, oldJson)
                merged += if (changed || oldJson.toString() != item.payloadJson) {
                    item.copy(payloadJson = oldJson.toString())
                } else {
                    item
                }
            }
        }
        // The merged rows of all kinds go to the database in one insertBatch call.
        dao.insertBatch(merged)
    }

    /**
     * Called at the start of every entry point and also from withStatusCounts and hasLocalCatalog,
     * so migration and profile marking run many times during one sync.
     */
    fun prepareStorage() {
        CatalogCacheMigrator.migrateLegacyCache(appContext, database)
        CatalogCacheMigrator.markProfileUsed(
            appContext,
            PlaylistProfileScope.activeProfileId(appContext)
        )
    }

    fun refreshSourceFingerprint() {
        val baseUrl = licensePrefs.getString("playlist_base_url", "").orEmpty().trim().trimEnd('/').lowercase()
        val username = licensePrefs.getString("playlist_username", "").orEmpty().trim()
        val password = PlaylistCredentialStore.getPassword(appContext, licensePrefs)
        // The fingerprint is the hex SHA-256 of the lowercased base URL, the username and the
        // password joined with |. Changing any of the three changes it, while URL letter case and
        // trailing slashes do not.
        val currentFingerprint = if (baseUrl.isNotBlank() && username.isNotBlank()) {
            MessageDigest.getInstance("SHA-256")
                .digest("$baseUrl|$username|$password".toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
        } else {
            ""
        }
        val fingerprintKey = prefixedKey("source_fingerprint")
        val previousFingerprint = syncPrefs.getString(fingerprintKey, "").orEmpty()
        val configured = licensePrefs.getBoolean("playlist_configured", false)

        // Without a URL or username, the profile cache is dropped only when a fingerprint was
        // stored and playlist_configured is false. Otherwise the method returns and nothing
        // changes.
        if (currentFingerprint.isBlank()) {
            if (previousFingerprint.isNotBlank() && !configured) {
                CatalogCacheMigrator.deleteProfileCache(
                    appContext,
                    database,
                    PlaylistProfileScope.activeProfileId(appContext)
                )
                syncPrefs.edit().remove(fingerprintKey).remove(prefixedKey("last_success")).apply()
                appContext.getSharedPreferences("privania_core", Context.MODE_PRIVATE).edit()
                    .remove("last_sync_at_${PlaylistProfileScope.profileCacheScope(appContext)}")
                    .apply()
            }
            return
        }

        // A different stored fingerprint means a new source. The profile's cache, every sync key
        // under this profile's prefix and the scoped last-sync time are removed.
        if (previousFingerprint.isNotBlank() && previousFingerprint != currentFingerprint) {
            CatalogCacheMigrator.deleteProfileCache(
                appContext,
                database,
                PlaylistProfileScope.activeProfileId(appContext)
            )
            // This is the same prefix that prefixedKey adds, so the removal also deletes the
            // fingerprint key itself.
            val profilePrefix = "${PlaylistProfileScope.profileCacheScope(appContext)}::"
            val editor = syncPrefs.edit()
            syncPrefs.all.keys.filter { it.startsWith(profilePrefix) }.forEach { editor.remove(it) }
            editor.apply()
            // A second editor applied after the removal writes the new fingerprint back, so it
            // survives the prefix wipe.
            syncPrefs.edit().putString(fingerprintKey, currentFingerprint).apply()
            appContext.getSharedPreferences("privania_core", Context.MODE_PRIVATE).edit()
                .remove("last_sync_at_${PlaylistProfileScope.profileCacheScope(appContext)}")
                .apply()
        } else if (previousFingerprint.isBlank()) {
            // On the first sight of a source its fingerprint is only recorded, and no cache is
            // touched.
            syncPrefs.edit().putString(fingerprintKey, currentFingerprint).apply()
        }
    }

    /**
     * Every DAO call in this class uses this mapping, so rows are stored and counted under one key
     * per profile type.
     */
    fun localKind(type: String): String = CatalogCacheMigrator.cacheKey(appContext, type)

    /**
     * Example: scope S and name last_success give S::last_success, which is the prefix
     * refreshSourceFingerprint wipes.
     */
    fun prefixedKey(name: String): String = "${PlaylistProfileScope.profileCacheScope(appContext)}::$name"

    /**
     * prepareStorage runs on every status build. The ready flags come from countCategories,
     * while the counts come from countItems.
     */
    fun withStatusCounts(state: SyncState, activeKind: String = state.activeKind): SyncState {
        prepareStorage()
        // Five DAO queries run for every state built, including each progress update from
        // importStreams.
        val liveCount = database.catalogDao().countItems(localKind("live"))
        val moviesCount = database.catalogDao().countItems(localKind("movies"))
        val seriesCount = database.catalogDao().countItems(localKind("series"))
        val moviesReady = database.catalogDao().countCategories(localKind("movies")) > 0
        val seriesReady = database.catalogDao().countCategories(localKind("series")) > 0
        // copy keeps the caller's fields and overwrites only readiness, counts and activeKind.
        // activeKind defaults to the state's own value.
        return state.copy(
            activeKind = activeKind,
            liveReady = liveCount > 0,
            moviesReady = moviesReady,
            seriesReady = seriesReady,
            liveCount = liveCount,
            moviesCount = moviesCount,
            seriesCount = seriesCount
        )
    }

    /** syncCatalog under the name CallbackRunnable and CatalogSyncWorker call. */
    fun sync(force: Boolean, listener: (SyncState) -> Unit): SyncResult = syncCatalog(force, listener)

    /** syncSection under the name TaskRunnable (mode 0) calls. */
    fun loadAll(section: String, force: Boolean, listener: (SyncState) -> Unit): SectionSyncResult =
        syncSection(section, force, listener)

    /** syncRecent under the name TaskRunnable (mode 1) calls. */
    fun loadRecent(section: String, force: Boolean): SectionSyncResult = syncRecent(section, force)

    companion object {
        // Whitelists for readFilteredObject. A provider field that is not listed is skipped while
        // streaming and never reaches payloadJson.
        val CATEGORY_KEYS = setOf(
            "category_id", "id", "category_name", "name", "title", "parent_id"
        )
        val STREAM_KEYS = setOf(
            "stream_id", "id", "name", "title", "stream_display_name", "category_id", "stream_icon",
            "num", "epg_channel_id", "added", "added_at", "last_modified", "stream_type", "direct_source",
            "tv_archive", "tv_archive_duration", "custom_sid"
        )
        val MOVIE_KEYS = setOf(
            "stream_id", "movie_id", "id", "name", "title", "original_title", "category_id", "stream_icon",
            "cover", "cover_big", "poster", "movie_image", "image", "thumbnail", "icon", "logo",
            "container_extension", "direct_source", "rating", "rating_5based", "plot", "description", "genre",
            "year", "releaseDate", "release_date", "added", "added_at", "last_modified",
            "duration", "duration_secs", "trailer", "youtube_trailer", "backdrop_path"
        )
        val SERIES_KEYS = setOf(
            "series_id", "id", "name", "title", "original_title", "category_id", "cover", "cover_big", "plot", "description",
            "genre", "year", "releaseDate", "release_date", "rating", "rating_5based", "last_modified", "added", "added_at",
            "episode_run_time", "youtube_trailer", "trailer", "backdrop_path"
        )
        // Order matters here. applyFallbackImages takes the first non-blank field in this order as
        // the fallback, and saveItems restores each of these fields from stored rows.
        val IMAGE_FIELDS = arrayOf("poster", "cover", "cover_big", "stream_icon", "movie_image", "image", "thumbnail", "icon", "logo")
        // These keys are stored even when null, so the payload records an explicit null instead of
        // leaving the field out.
        val NULLABLE_KEYS = setOf(
            "direct_source", "stream_icon", "cover", "cover_big", "poster", "movie_image", "image", "thumbnail", "icon", "logo"
        )

        // Applies image fallbacks to the item before serialising it, so payloadJson includes them.
        // Returns null when no id field has a value, and the title falls back to the id.
        fun buildCatalogEntity(kind: String, item: JSONObject, syncGeneration: Long): CatalogEntity? {
            applyFallbackImages(kind, item)
            val remoteId = firstString(item, "stream_id", "series_id", "movie_id", "id") ?: return null
            val title = firstString(item, "name", "title", "original_title") ?: remoteId
            val categoryId = firstString(item, "category_id", "categoryId")
            val normalizedTitle = TitleNormalizer.buildSearchKey(title, item)
            val payload = item.toString()
            // Takes the first positive timestamp among these keys, given as a number or numeric
            // text. Values below 10,000,000,000 are treated as seconds and scaled to milliseconds,
            // so 123456 becomes 123,456,000. Without any such value the current time is used,
            // which ranks the item among the newest in fetchRecentItems.
            val addedAt = listOf("added", "added_at", "date_added", "created_at", "last_modified", "updated_at")
                .asSequence()
                .mapNotNull { key ->
                    when (val value = item.opt(key)) {
                        is Number -> value.toLong()
                        is String -> value.trim().toLongOrNull()
                        else -> null
                    }
                }
                .firstOrNull { it > 0L }
                ?.let { raw ->
                    if (raw < 10_000_000_000L) raw * 1_000L else raw
                }
                ?: System.currentTimeMillis()
            return CatalogEntity(
                kind = kind,
                remoteId = remoteId,
                categoryId = categoryId,
                title = title,
                searchText = normalizedTitle,
                payloadJson = payload,
                addedAt = addedAt,
                syncGeneration = syncGeneration
            )
        }

        // Returns the first key whose value is present, not JSON null, and not empty or the text
        // null after trimming. Example: stream_id "" and id " 42 " give "42".
        fun firstString(obj: JSONObject, vararg keys: String): String? {
            return keys.asSequence()
                .mapNotNull { key ->
                    if (!obj.has(key) || obj.isNull(key)) {
                        return@mapNotNull null
                    }
                    val value = obj.optString(key).trim()
                    value.takeIf { it.isNotEmpty() && it != "null" }
                }
                .firstOrNull()
        }

        // Copies the first real image in IMAGE_FIELDS order into a blank poster, then into a blank
        // cover when kind contains series, otherwise into a blank stream_icon when kind contains
        // movie. Example: a series payload with only logo set gets poster and cover set to that
        // logo.
        fun applyFallbackImages(kind: String, item: JSONObject) {
            val fallback = IMAGE_FIELDS.asSequence().mapNotNull { field ->
                item.optString(field).trim().takeIf { it.isNotBlank() && it != "null" }
            }.firstOrNull() ?: return
            if (item.optString("poster").isBlank()) item.put("poster", fallback)
            if (kind.contains("series", ignoreCase = true) && item.optString("cover").isBlank()) {
                item.put("cover", fallback)
                return
            }
            if (kind.contains("movie", ignoreCase = true) && item.optString("stream_icon").isBlank()) {
                item.put("stream_icon", fallback)
            }
        }

        // Walks the cause chain recursively, so an exception that wraps a SocketTimeoutException
        // also counts. IllegalStateException from credential or format checks does not count
        // unless its cause does.
        fun isNetworkError(error: Throwable): Boolean {
            return error is PlayPlayHttpException ||
                error is SocketTimeoutException ||
                error is UnknownHostException ||
                error.cause?.let(::isNetworkError) == true
        }
    }
}
