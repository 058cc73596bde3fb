package license

import org.json.JSONObject

/**
 * One answer of the licence check, as LicenseManager caches it in its preferences.
 *
 * Java callers read the fields directly, some under a second name: [valid] is [ok], [licensed] is
 * [accessAllowed], [listConfigured] is [playlistConfigured] and [listUrl] is [lastError] (the
 * main screen counts a non-blank one as a failed check).
 */
data class LicenseState(
    @JvmField val ok: Boolean,
    @JvmField val status: String,
    @JvmField val accessAllowed: Boolean,
    @JvmField val trialActive: Boolean,
    @JvmField val trialAvailable: Boolean,
    @JvmField val trialDaysRemaining: Int,
    @JvmField val trialStartedAt: String,
    @JvmField val trialExpiresAt: String,
    @JvmField val expiresAt: String,
    @JvmField val activationRequired: Boolean,
    @JvmField val playlistConfigured: Boolean,
    @JvmField val mac: String,
    @JvmField val deviceKey: String,
    @JvmField val checkedAt: Long,
    @JvmField val lastError: String,
) {
    @JvmField val valid: Boolean = ok
    @JvmField val licensed: Boolean = accessAllowed
    @JvmField val listConfigured: Boolean = playlistConfigured
    @JvmField val listUrl: String = lastError

    /** The state for the web page (event privania:license) under the keys of the preference cache. */
    fun toJson(): JSONObject = JSONObject()
        .put("ok", ok)
        .put("status", status)
        .put("access_allowed", accessAllowed)
        .put("trial_active", trialActive)
        .put("trial_available", trialAvailable)
        .put("trial_days_remaining", trialDaysRemaining)
        .put("trial_started_at", trialStartedAt)
        .put("trial_expires_at", trialExpiresAt)
        .put("expires_at", expiresAt)
        .put("activation_required", activationRequired)
        .put("playlist_configured", playlistConfigured)
        .put("mac", mac)
        .put("device_key", deviceKey)
        .put("checked_at", checkedAt)
        .put("last_error", lastError)

    /** [toJson] under the name SwitchRunnable calls. */
    fun b(): JSONObject = toJson()

    companion object {
        /** The same state with the error of a failed check attached. */
        @JvmStatic
        fun withError(state: LicenseState, error: String): LicenseState = state.copy(lastError = error)
    }
}
