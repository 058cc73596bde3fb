/*
 * Builds a remote appearance configuration and reports on the cached copy. getConfigJson reads the
 * stored JSON string from SharedPreferences and adds status fields to it. buildConfig takes a
 * fetched payload and looks up appearance values under several alternative keys. It resolves
 * relative image paths against the API client's first base URL and downloads the logo and
 * background through cacheImage. It returns one object with the appearance block both at top level
 * and under "app". Images are written to a remote_branding folder and also embedded as base64 data
 * URLs.
 */
package app.branding

import android.content.Context
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import app.network.ApiClient
import com.garleria.tv.MainActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 * Configuração remota de aparência, com cache em SharedPreferences e imagens em arquivos locais.
 */
class BrandingConfigLoader(activity: MainActivity) : AutoCloseable {
    val enabled: Boolean = true
    /**
     * The executor is created on the first access to value, with a lock, so close can check
     * isInitialized and skip creating one just to shut it down.
     */
    val lazyExecutor = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ExecutorFactory(12))
    @JvmField
    val prefs: SharedPreferences
    @JvmField
    val syncing: AtomicBoolean
    @JvmField
    val configSource: ApiClient
    val brandingDir: File

    init {
        val context: Context = activity.applicationContext
        prefs = context.getSharedPreferences("privania_remote_config_v14", Context.MODE_PRIVATE)
        syncing = AtomicBoolean(false)
        configSource = ApiClient(context, 0)
        // The folder is created up front so cacheImage can write into it; an existing folder is
        // left as it is.
        brandingDir = File(context.filesDir, "remote_branding").apply { mkdirs() }
    }

    fun getConfigJson(): String {
        val raw = prefs.getString("config_json", null)
        // A missing or malformed cache falls back to an empty object, so the status fields are
        // still returned; for example, null raw parses "{}".
        val root = runCatching { JSONObject(raw ?: "{}") }.getOrNull() ?: JSONObject()
        root.put("ok", true)
        // A blank but non-null cached string also counts as defaults.
        root.put("source", if (raw.isNullOrBlank()) "android_defaults" else "android_cache")
        root.put("syncing", syncing.get())
        // Stays 0 until a success time has been stored.
        root.put("last_success_at", prefs.getLong("last_success_at", 0L))
        root.put("last_error", prefs.getString("last_error", ""))
        root.put("app_version", "18.1.79-play")
        return root.toString()
    }

    // Encerra o executor apenas se ele já foi criado.
    override fun close() {
        if (enabled) {
            if (lazyExecutor.isInitialized()) {
                runCatching { lazyExecutor.value.shutdownNow() }
            }
        }
    }

    @Throws(JSONException::class)
    fun buildConfig(json: JSONObject): JSONObject {
        // Looks for "app" at top level first, then under data.app; if neither exists, the later
        // lookups fall back to root-level keys.
        val data = json.optJSONObject("app") ?: json.optJSONObject("data")?.optJSONObject("app") ?: JSONObject()
        val appearance = data.optJSONObject("appearance") ?: json.optJSONObject("appearance")
        ?: json.optJSONObject("theme") ?: JSONObject()
        // Copied through toString so the normalized keys added below do not change the caller's
        // payload.
        val normalizedAppearance = JSONObject(appearance.toString())
        val appName = firstNonBlank(appearance, "appName", "app_name", "name", "title").let { if (it.isBlank()) "StreamBox" else it }
        val logoUrl = resolveUrl(firstNonBlank(appearance, "logo", "logo_url", "app_logo"))
        val backgroundUrl = resolveUrl(firstNonBlank(appearance, "background", "background_url", "ui_background_url", "wallpaper"))
        // Each call is a blocking HTTP download that can wait up to 10 s to connect and 15 s per
        // read; a failure yields empty strings, but the keys are still written.
        val logoCache = cacheImage(logoUrl, "logo")
        val bgCache = cacheImage(backgroundUrl, "background")
        normalizedAppearance.put("appName", appName)
        normalizedAppearance.put("app_name", appName)
        normalizedAppearance.put("logo_url", logoUrl)
        normalizedAppearance.put("background_url", backgroundUrl)
        normalizedAppearance.put("logo_local", logoCache.dataUrl)
        normalizedAppearance.put("background_local", bgCache.dataUrl)
        normalizedAppearance.put("logo_file", logoCache.filePath)
        normalizedAppearance.put("background_file", bgCache.filePath)
        val out = JSONObject()
        out.put("ok", json.optBoolean("ok", true))
        out.put("version", json.optInt("version", 1))
        out.put("appearance", normalizedAppearance)
        val app = JSONObject()
        // A separate copy, so the two appearance entries are independent objects.
        app.put("appearance", JSONObject(normalizedAppearance.toString()))
        app.put("visibility", data.optJSONObject("visibility") ?: json.optJSONObject("visibility") ?: JSONObject())
        app.put("menus", data.optJSONObject("menus") ?: json.optJSONObject("menus") ?: JSONObject())
        app.put("studio", data.optJSONObject("studio") ?: json.optJSONObject("studio") ?: JSONObject())
        out.put("app", app)
        out.put("visibility", data.optJSONObject("visibility") ?: json.optJSONObject("visibility") ?: JSONObject())
        out.put("menus", data.optJSONObject("menus") ?: json.optJSONObject("menus") ?: JSONObject())
        out.put("studio", data.optJSONObject("studio") ?: json.optJSONObject("studio") ?: JSONObject())
        out.put("fetched_at", System.currentTimeMillis())
        return out
    }

    fun resolveUrl(url: String): String {
        val cleanUrl = url.trim()
        if (cleanUrl.isBlank()) return ""
        if (cleanUrl.startsWith("http://", ignoreCase = false) || cleanUrl.startsWith("https://", ignoreCase = false)) return cleanUrl
        val base = (configSource.baseUrls().firstOrNull() ?: "https://www.streambox.example").trimEnd('/')
        return base + "/" + cleanUrl.trimStart('/')
    }

    fun cacheImage(url: String, name: String): CachedImage {
        if (url.isBlank()) return CachedImage("", "")
        return try {
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10_000
                readTimeout = 15_000
                requestMethod = "GET"
                instanceFollowRedirects = true
                setRequestProperty("Accept", "image/*")
            }
            // Reading responseCode sends the request; any status outside 2xx gives an empty
            // result.
            val code = connection.responseCode
            if (code !in 200..299) {
                connection.disconnect()
                return CachedImage("", "")
            }
            val contentType = connection.contentType ?: ""
            // For example, "image/jpeg; charset=x" becomes "image/jpeg"; a missing header is
            // treated as image/png.
            val mimeType = contentType.substringBefore(';').trim().ifBlank { "image/png" }
            val bytes = connection.inputStream.use { input ->
                val buffer = ByteArrayOutputStream(maxOf(8192, input.available()))
                input.copyTo(buffer, 8192)
                buffer.toByteArray()
            }
            connection.disconnect()
            // The whole body is read first, then rejected if it is empty, larger than 8 MiB
            // (8,388,608 bytes), or not decodable by BitmapFactory.
            if (bytes.isEmpty() || bytes.size > 8 * 1024 * 1024 || BitmapFactory.decodeByteArray(bytes, 0, bytes.size) == null) return CachedImage("", "")
            // Types such as image/gif fall back to the .png extension, while the data URL keeps
            // the original MIME type.
            val ext = when { mimeType.contains("webp", ignoreCase = true) -> "webp"; mimeType.contains("jpeg", ignoreCase = true) -> "jpg"; mimeType.contains("jpg", ignoreCase = true) -> "jpg"; else -> "png" }
            // The name is fixed per slot, so each successful download overwrites the previous
            // file.
            val file = File(brandingDir, "$name.$ext")
            FileOutputStream(file).use { it.write(bytes) }
            // NO_WRAP keeps the base64 text on one line, as a data URL needs.
            val dataUrl = "data:$mimeType;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
            CachedImage(dataUrl, file.absolutePath)
        } catch (e: Exception) {
            Log.w("STREAMBOX_CONFIG", "Falha ao baixar $name", e)
            CachedImage("", "")
        }
    }

    companion object {
        @JvmStatic
        fun firstNonBlank(json: JSONObject, vararg keys: String): String {
            for (key in keys) {
                val value = json.optString(key, "").trim()
                if (value.isNotEmpty() && !value.lowercase(Locale.ROOT).equals("null")) return value
            }
            return ""
        }
    }
}
