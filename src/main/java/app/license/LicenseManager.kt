/*
 * Checks this device's license with a remote service and keeps the last good answer in private
 * shared preferences. checkAsync runs check on a single background thread and hands the result to
 * a callback through MediaHelper.postToMainThread. check calls fetchLicenseState, caches an ok
 * result with saveState, and on any exception falls back to loadCachedState with the error text
 * attached. fetchLicenseState asks for the device status, registers the device and asks again when
 * the server does not know it, then turns a loosely shaped JSON record into a LicenseState,
 * storing or clearing playlist credentials on the way. checkInProgress is the flag that stops
 * checkAsync from starting a second check while one is running.
 */
package app.license

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import app.media.MediaHelper
import app.network.ApiClient
// The Java singleton, so that its calls read like those of a Kotlin object
import com.garleria.tv.x.security.PlaylistCredentialStore.INSTANCE as PlaylistCredentialStore
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import license.LicenseState
import org.json.JSONObject

class LicenseManager(context: Context) : AutoCloseable {
    private val ownsExecutor: Boolean = true
    /**
     * The executor is created only on first use, so close can tell through executorLazy whether
     * there is anything to shut down.
     */
    private val executorLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Executors.newSingleThreadExecutor() }
    private val executor: ExecutorService by executorLazy
    private val appContext = context.applicationContext
    /**
     * MAC, device key and fingerprint are read from MediaHelper only on first access and then
     * reused for the life of this manager.
     */
    private val macLazy = lazy { MediaHelper.getMac(appContext) }
    private val mac by macLazy
    private val deviceKeyLazy = lazy { MediaHelper.getDeviceKey(appContext) }
    private val deviceKey by deviceKeyLazy
    private val fingerprintLazy = lazy { MediaHelper.getDeviceFingerprintId(appContext) }
    private val fingerprint by fingerprintLazy
    private val prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Set by checkAsync and cleared in check's finally block, so it covers both the background run
     * and a direct call to check.
     */
    @JvmField val checkInProgress = AtomicBoolean(false)
    /** [checkInProgress] under the name the background worker reads. */
    @JvmField val checkStarted: AtomicBoolean = checkInProgress
    private val apiClient = ApiClient(appContext, 0)

    /**
     * Only mac and deviceKey come from the arguments; the fingerprint header always uses this
     * manager's own fingerprint. Both timeouts are 10 seconds, so a stalled server fails the check
     * within about 10 seconds per phase.
     */
    fun openConnection(url: String, method: String, mac: String, deviceKey: String): HttpURLConnection {
        return (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 10_000
            requestMethod = method
            instanceFollowRedirects = true
            setRequestProperty("Accept", "application/json")
            setRequestProperty("X-App-Version", "18.1.79-play")
            setRequestProperty("X-Device-Mac", mac)
            setRequestProperty("X-Device-Key", deviceKey)
            setRequestProperty("X-Device-Fingerprint", fingerprint)
            setRequestProperty("X-PrivaNia-Capabilities", "direct_playlist,local_catalog,provider_meta,ota,leanback_banner,remote_diagnostics")
        }
    }

    /** [openConnection] under the name CatalogRequestTask calls. */
    fun openConnection2(url: String, method: String, mac: String, deviceKey: String): HttpURLConnection =
        openConnection(url, method, mac, deviceKey)

    /**
     * Returns false without scheduling anything when a check is already running. The flag is
     * cleared inside check, before the callback is posted, so a new checkAsync may start before
     * the earlier callback has run.
     */
    fun checkAsync(callback: (LicenseState) -> Any?): Boolean {
        if (!checkInProgress.compareAndSet(false, true)) {
            return false
        }
        executor.execute {
            val state = check()
            MediaHelper.postToMainThread {
                callback(state)
            }
        }
        return true
    }

    /**
     * Only states with ok set are written to preferences. A state with ok=false is returned but
     * not cached, and an exception yields the cached state plus an error message of the form
     * "IOException: timeout".
     */
    fun check(): LicenseState {
        return try {
            val state = fetchLicenseState()
            if (state.ok) {
                saveState(state)
            }
            state
        } catch (error: Exception) {
            Log.w(TAG, "Falha na validação; mantendo último estado local", error)
            LicenseState.withError(loadCachedState(), "${error.javaClass.simpleName}: ${error.message ?: "unknown"}")
        } finally {
            checkInProgress.set(false)
        }
    }

    /** [check] under the name the background worker calls. */
    fun runInitialCheck(): LicenseState = check()

    /** [loadCachedState] under the name the background worker calls. */
    fun currentState(): LicenseState = loadCachedState()

    /**
     * Throws when the MAC is blank after trimming, and whenever registration or the final status
     * request is not 2xx. check turns those exceptions into a cached-state fallback.
     */
    fun fetchLicenseState(): LicenseState {
        val cleanMac = mac.trim()
        val cleanDeviceKey = deviceKey.trim()
        require(cleanMac.isNotEmpty()) { "MAC indisponível" }

        var response = requestDeviceStatus(cleanMac, cleanDeviceKey)
        // Unknown device or stale key: register the device, then ask for its status again
        if (response.code == 404 || response.code == 401 && response.body.contains("invalid_device_key", ignoreCase = true)) {
            // Each identifier is sent under two key names. The platform value is picked by a
            // case-insensitive manufacturer match.
            val registerBody = JSONObject().apply {
                put("mac", cleanMac)
                put("mac_address", cleanMac)
                put("device_key", cleanDeviceKey)
                put("device_fingerprint", fingerprint)
                put("fingerprint", fingerprint)
                put("model", Build.MODEL ?: "Android TV")
                put("manufacturer", Build.MANUFACTURER ?: "")
                put("platform", if (Build.MANUFACTURER.equals("Amazon", ignoreCase = true)) "fire-tv" else "android-tv")
                put("android_version", Build.VERSION.RELEASE ?: "")
                put("app_version", "18.1.79-play")
            }.toString()
            val registerResponse = apiClient.request(REGISTER_PATH) { url ->
                readResponse(
                    openConnection(url, "POST", cleanMac, cleanDeviceKey).apply {
                        doOutput = true
                        setRequestProperty("Content-Type", "application/json; charset=utf-8")
                        outputStream.use { it.write(registerBody.toByteArray(Charsets.UTF_8)) }
                    }
                )
            }
            // Registration failure stops the whole fetch; the second status request is made only
            // after a 2xx registration.
            if (registerResponse.code !in 200..299) {
                error("Falha ao registrar aparelho: HTTP ${registerResponse.code}: ${registerResponse.body.take(220)}")
            }
            response = requestDeviceStatus(cleanMac, cleanDeviceKey)
        }

        val code = response.code
        val body = response.body
        if (code !in 200..299) {
            error("HTTP $code: ${body.take(220)}")
        }

        // Example: {"data":{"device":{...}}} resolves to the inner object,
        // {"data":{"status":"ativo"}} to data, and a body with neither key to the root itself.
        val root = JSONObject(body)
        // The device record may be at the top level, under "device", under "data" or under "data.device"
        val device = root.optJSONObject("device")
            ?: root.optJSONObject("data")?.optJSONObject("device")
            ?: root.optJSONObject("data")
            ?: root
        // When no status key has a usable value, the flags decide: access_allowed or active true
        // gives "active", otherwise "pending".
        val status = device.firstNonEmptyString("status", "license_status", "device_status")
            .ifBlank { if (device.isAnyTrue("access_allowed", "active")) "active" else "pending" }
            .trim()
            .lowercase(Locale.ROOT)

        // Maps the server's (English or Portuguese) status names onto a fixed set
        val normalizedStatus = when (status) {
            "active", "ativo", "licensed", "valid", "activated" -> "active"
            "trial", "teste", "testing" -> "trial"
            "expired", "expirado", "inactive", "disabled" -> "expired"
            "blocked", "bloqueado" -> "blocked"
            "pending", "pendente", "new", "unregistered", "", "unknown" -> "pending"
            else -> status
        }

        // Example: status "teste" normalizes to "trial", which makes accessAllowed and trialActive
        // true even when no flag key is present.
        val accessAllowed = device.isAnyTrue("access_allowed", "allowed", "active") ||
            normalizedStatus == "active" || normalizedStatus == "trial"
        val trialActive = device.isAnyTrue("trial_active", "is_trial") || normalizedStatus == "trial"
        // Reads as flags OR (pending AND not trialActive), so a pending device already in trial is
        // not offered a trial unless a flag says so.
        val trialAvailable = device.isAnyTrue("trial_available", "trial_pending") ||
            normalizedStatus == "pending" && !trialActive
        // Takes the first key whose value is a number or a numeric string. "abc" is skipped in
        // favor of the next key, "-3" becomes 0, and no usable key gives 0.
        val trialDaysRemaining = sequenceOf(
            "trial_days_remaining",
            "days_remaining",
            "trial_remaining",
        ).firstNotNullOfOrNull { key ->
            when (val value = device.opt(key)) {
                is Number -> value.toInt()
                is String -> value.toIntOrNull()
                else -> null
            }
        }?.coerceAtLeast(0) ?: 0
        val trialStartedAt = device.firstNonEmptyString("trial_started_at", "trial_start", "trial_began_at")
        val trialExpiresAt = device.firstNonEmptyString("trial_expires_at", "trial_expiration", "trial_until")
        val expiresAt = device.firstNonEmptyString("expires_at", "expiration", "valid_until", "validity")
        // When the key exists but holds something optBoolean cannot read as a boolean, the default
        // !accessAllowed is used, the same as when the key is absent.
        val activationRequired = if (device.has("activation_required")) {
            device.optBoolean("activation_required", !accessAllowed)
        } else {
            !accessAllowed
        }
        val playlistConfigured = device.isAnyTrue("playlist_configured", "list_configured", "has_playlist")

        val serverUrl = device.firstNonEmptyString("server_url", "base_url", "base")
        val xtreamUsername = device.firstNonEmptyString("username", "playlist_username")
        val xtreamPassword = device.firstNonEmptyString("password", "playlist_password")
        // An ok=false answer is not cached (see check()), so it leaves the stored playlist alone too.
        if (root.optBoolean("ok", true)) {
        val editor = prefs.edit()
        // A configured playlist with any blank field leaves the stored playlist untouched; only an
        // explicit not-configured answer clears it.
        if (playlistConfigured && serverUrl.isNotBlank() && xtreamUsername.isNotBlank() && xtreamPassword.isNotBlank()) {
            editor
                .putString("playlist_base_url", serverUrl.trimEnd('/'))
                .putString("playlist_username", xtreamUsername)
                .apply()
            PlaylistCredentialStore.putPassword(appContext, prefs, xtreamPassword)
        } else if (!playlistConfigured) {
            editor.remove("playlist_base_url").remove("playlist_username").apply()
            // The password is cleared by storing an empty string through the credential store
            // rather than by removing a preference key.
            PlaylistCredentialStore.putPassword(appContext, prefs, "")
        }
        }

        return LicenseState(
            ok = root.optBoolean("ok", true),
            status = normalizedStatus,
            accessAllowed = accessAllowed,
            trialActive = trialActive,
            trialAvailable = trialAvailable,
            trialDaysRemaining = trialDaysRemaining,
            trialStartedAt = trialStartedAt,
            trialExpiresAt = trialExpiresAt,
            expiresAt = expiresAt,
            activationRequired = activationRequired,
            playlistConfigured = playlistConfigured,
            mac = device.firstNonEmptyString("mac_address", "mac").ifBlank { cleanMac },
            deviceKey = device.firstNonEmptyString("device_key", "deviceKey").ifBlank { cleanDeviceKey },
            checkedAt = System.currentTimeMillis(),
            lastError = "",
        )
    }

    /**
     * Every LicenseState field is written except lastError; last_error is removed instead, so a
     * successful save clears any stored error.
     */
    fun saveState(state: LicenseState) {
        prefs.edit()
            .putBoolean("ok", state.ok)
            .putString("status", state.status)
            .putBoolean("access_allowed", state.accessAllowed)
            .putBoolean("trial_active", state.trialActive)
            .putBoolean("trial_available", state.trialAvailable)
            .putInt("trial_days_remaining", state.trialDaysRemaining)
            .putString("trial_started_at", state.trialStartedAt)
            .putString("trial_expires_at", state.trialExpiresAt)
            .putString("expires_at", state.expiresAt)
            .putBoolean("activation_required", state.activationRequired)
            .putBoolean("playlist_configured", state.playlistConfigured)
            .putString("mac", state.mac)
            .putString("device_key", state.deviceKey)
            .putLong("checked_at", state.checkedAt)
            .remove("last_error")
            .apply()
    }

    /**
     * With nothing cached, this yields ok=false, status "unknown", trial available and activation
     * required, with MAC and key taken from the device. Reading mac and deviceKey here triggers
     * their lazy lookups.
     */
    fun loadCachedState(): LicenseState {
        return LicenseState(
            ok = prefs.getBoolean("ok", false),
            status = prefs.getString("status", "unknown") ?: "unknown",
            accessAllowed = prefs.getBoolean("access_allowed", false),
            trialActive = prefs.getBoolean("trial_active", false),
            trialAvailable = prefs.getBoolean("trial_available", true),
            trialDaysRemaining = prefs.getInt("trial_days_remaining", 0),
            trialStartedAt = prefs.getString("trial_started_at", "") ?: "",
            trialExpiresAt = prefs.getString("trial_expires_at", "") ?: "",
            expiresAt = prefs.getString("expires_at", "") ?: "",
            activationRequired = prefs.getBoolean("activation_required", true),
            playlistConfigured = prefs.getBoolean("playlist_configured", false),
            mac = prefs.getString("mac", mac) ?: mac,
            deviceKey = prefs.getString("device_key", deviceKey) ?: deviceKey,
            checkedAt = prefs.getLong("checked_at", 0L),
            lastError = prefs.getString("last_error", "") ?: "",
        )
    }

    fun requestDeviceStatus(mac: String, deviceKey: String): ApiResponse {
        // Each query value is URI-encoded, so characters such as ':' in a MAC cannot break the
        // query string.
        val path = "$STATUS_PATH?mac=${Uri.encode(mac)}&device_key=${Uri.encode(deviceKey)}&device_fingerprint=${Uri.encode(fingerprint)}"
        return apiClient.request(path) { url ->
            readResponse(openConnection(url, "GET", mac, deviceKey))
        }
    }

    override fun close() {
        // shutdownNow interrupts a check that is still running. runCatching swallows any exception
        // from the shutdown.
        if (ownsExecutor && executorLazy.isInitialized()) {
            runCatching { executor.shutdownNow() }
        }
    }

    companion object {
        private const val TAG = "PRIVANIA_LICENSE"
        private const val PREFS_NAME = "privania_license_v14"
        private const val REGISTER_PATH = "/api/v1/register_device.php"
        private const val STATUS_PATH = "/api/v1/device_status.php"

        // Reads the body of a success or an error response, then closes the connection
        @JvmStatic
        fun readResponse(connection: HttpURLConnection): ApiResponse {
            // Reading responseCode sends the request. Error bodies come from errorStream, which
            // can be null, and a null stream gives an empty body.
            val responseCode = connection.responseCode
            val stream = if (responseCode in 200..299) connection.inputStream else connection.errorStream
            val body = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
            connection.disconnect()
            return ApiResponse(body ?: "", responseCode)
        }

        @JvmStatic
        fun JSONObject.firstNonEmptyString(vararg keys: String): String {
            for (key in keys) {
                val value = optString(key, "").trim()
                // org.json's optString turns a JSON null into the text "null", so that value is
                // skipped like a blank one.
                if (value.isNotEmpty() && !value.lowercase(Locale.ROOT).equals("null", ignoreCase = true)) {
                    return value
                }
            }
            return ""
        }

        // The first present key with a boolean, number or string value decides the result
        @JvmStatic
        fun JSONObject.isAnyTrue(vararg keys: String): Boolean {
            for (key in keys) {
                if (!has(key)) {
                    continue
                }
                // A string that is not truthy, such as "false", does not decide anything and lets
                // the next key be tried. A number counts after toInt, so 0.5 reads as false.
                when (val value = opt(key)) {
                    is Boolean -> return value
                    is Number -> return value.toInt() != 0
                    is String -> if (value.equals("true", ignoreCase = true) || value == "1" || value.equals("yes", ignoreCase = true) || value.equals("active", ignoreCase = true)) {
                        return true
                    }
                }
            }
            // Also reached when no key is present or every present value is of another type.
            return false
        }
    }
}
