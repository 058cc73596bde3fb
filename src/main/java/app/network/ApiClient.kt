package app.network

import android.content.Context

/**
 * Calls the app's own API host. A request tries the base URLs in order and moves on to the next
 * one when the call throws; when every one fails, the last error is thrown.
 *
 * The base URLs come from one setting, the system property [BASE_URL_PROPERTY] (one URL, or
 * several separated by commas), read at each call. When it is unset they are the app's own host,
 * [DEFAULT_BASE_URL]. Tests and the start command point it at the local stand-ins.
 */
class ApiClient(context: Context, kind: Int) {

    fun baseUrls(): List<String> = configuredBaseUrls()

    /** Runs [block] with the full URL of [path] on each base URL until one call returns. */
    fun <T> request(path: String, block: (String) -> T): T {
        var lastError: Exception? = null
        for (base in baseUrls()) {
            try {
                return block(base + path)
            } catch (error: Exception) {
                lastError = error
            }
        }
        throw lastError ?: IllegalStateException("Nenhum servidor configurado")
    }

    companion object {
        const val BASE_URL_PROPERTY = "privania.api.base"
        const val DEFAULT_BASE_URL = "https://www.catalog-service.example"

        @JvmStatic
        fun configuredBaseUrls(): List<String> =
            (System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL).split(',')
                .map { it.trim().trimEnd('/') }
                .filter { it.isNotEmpty() }
                .ifEmpty { listOf(DEFAULT_BASE_URL) }

        /** The full URL of [path] on the first base URL (for calls that make no failover). */
        @JvmStatic
        fun url(path: String): String = configuredBaseUrls().first() + path
    }
}
