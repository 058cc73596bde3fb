/*
 * Gathers a device capability report and lazily builds two cached objects, all from the one source
 * object fixed at construction. Each method casts source to the type it needs: Context for the
 * report, ApiClient for the disk cache and ExecutorCallback for get. The report maps memory, CPU
 * count and hardware video decoders to a performance profile and to tuning values, then serialises
 * them as JSON. getDiskCache and get both store into and read the same volatile cached field,
 * guarded by double-checked locking on this.
 */
package app.device

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaCodecList
import android.os.Build
import android.webkit.WebView
import app.backup.DiskCacheWriterFactory
import app.cache.DiskCacheBuilder
import app.concurrent.ExecutorFactory
import app.core.ExecutorCallback
import app.database.ServiceFactory
import app.imaging.CacheFileStore
import app.network.ApiClient
import com.bumptech.glide.util.Preconditions
import java.io.File
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import json.JsonBuilder
import org.json.JSONArray
import org.json.JSONObject

class DeviceInfoProvider : ExecutorCallback
{
    // Set once by whichever constructor ran; later casts fail with ClassCastException if it is not
    // the type a method expects.
    val source: Any

    // Volatile so the unlocked first null check sees a value that another thread published inside
    // the synchronized block.
    @Volatile
    var cached: Any? = null

    constructor(value: Any)
    {
        source = value
    }

    constructor(context: Context)
    {
        // Holding the application context means the provider does not keep a shorter-lived
        // Context, such as an Activity, reachable.
        source = context.applicationContext
    }

    constructor()
    {
        source = CopyOnWriteArraySet<Any>()
    }

    // Requires source to be a Context. Each call queries the system afresh and caches nothing.
    fun buildDeviceInfoJson(): String
    {
        val context = source as Context
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        // Integer division turns bytes into whole MiB, for example 3,221,225,472 bytes gives 3072.
        val totalRamMb = memoryInfo.totalMem / (1024L * 1024L)
        val isLowRamDevice = activityManager.isLowRamDevice
        // Clamped to at least 1 core.
        val cpuCores = maxOf(1, Runtime.getRuntime().availableProcessors())
        val memoryClassMb = activityManager.memoryClass
        val largeMemoryClassMb = activityManager.largeMemoryClass
        val packageManager = context.packageManager

        val hasLeanback = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        val hasTouchscreen = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)
        // Any throwable yields null, which is later reported as JSON null.
        val webViewPackage = runCatching {
            WebView.getCurrentWebViewPackage()
        }.getOrNull()

        var hardwareH264Video = false
        var hardwareHevcVideo = false
        var hardwareVp9Video = false
        var hardwareAv1Video = false

        // Hardware decoders only: software codecs are recognised by their names.
        runCatching {
            // If listing the codecs throws, every flag keeps the value it had reached, which is
            // false unless set before the failure.
            MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
                .asSequence()
                .filterNot { it.isEncoder }
                .forEach { codecInfo ->
                    val codecName = codecInfo.name.lowercase(Locale.ROOT)
                    val softwareCodec = codecName.startsWith("omx.google.") ||
                        codecName.startsWith("c2.android.") ||
                        codecName.contains("software") ||
                        codecName.contains("sw.")

                    if (!softwareCodec) {
                        // One hardware codec that lists a type is enough to set its flag. Flags
                        // are never cleared.
                        codecInfo.supportedTypes.forEach { mimeType ->
                            when (mimeType.lowercase(Locale.ROOT)) {
                                "video/avc" -> hardwareH264Video = true
                                "video/hevc" -> hardwareHevcVideo = true
                                "video/x-vnd.on2.vp9" -> hardwareVp9Video = true
                                "video/av01" -> hardwareAv1Video = true
                            }
                        }
                    }
                }
        }

        val videoCodecs = JSONObject().apply {
            put("h264_hardware", hardwareH264Video)
            put("hevc_hardware", hardwareHevcVideo)
            put("vp9_hardware", hardwareVp9Video)
            put("av1_hardware", hardwareAv1Video)
        }

        // Conservative is tested first, so one weak signal wins. Performance needs all three
        // strong values. For example, 4000 MB, class 256 and 8 cores give performance. The same
        // device with 4 cores gives balanced, and 1400 MB gives conservative whatever else holds.
        val profile = when {
            isLowRamDevice || totalRamMb < 1500L || memoryClassMb < 128 || cpuCores <= 2 -> "conservative"
            totalRamMb >= 3500L && memoryClassMb >= 256 && cpuCores >= 6 -> "performance"
            else -> "balanced"
        }

        val recommendedPageSize = when (profile) {
            "conservative" -> 36
            "performance" -> 90
            else -> 60
        }

        val recommendedPosterPrefetch = when (profile) {
            "conservative" -> 30
            "performance" -> 120
            else -> 60
        }

        // Lists each weak signal. The SDK and H.264 entries are reported but do not affect the
        // profile.
        val reasons = JSONArray()
        if (isLowRamDevice) reasons.put("android_low_ram_device")
        if (totalRamMb < 1500L) reasons.put("limited_total_ram")
        if (memoryClassMb < 128) reasons.put("limited_app_heap")
        if (cpuCores <= 2) reasons.put("limited_cpu_cores")
        if (android.os.Build.VERSION.SDK_INT < 26) reasons.put("legacy_android_version")
        if (!videoCodecs.optBoolean("h264_hardware")) reasons.put("h264_hardware_decoder_not_detected")

        return JsonBuilder.of(
            "ok", true,
            "engine", "example_engine_compatibility"
        ).apply {
            put("android_sdk", android.os.Build.VERSION.SDK_INT)
            put("android_release", android.os.Build.VERSION.RELEASE ?: "")
            put("manufacturer", android.os.Build.MANUFACTURER ?: "")
            put("model", android.os.Build.MODEL ?: "")
            put("device", android.os.Build.DEVICE ?: "")
            put("abis", JSONArray(android.os.Build.SUPPORTED_ABIS?.toList() ?: emptyList<String>()))
            put("is_tv", hasLeanback)
            put("has_touchscreen", hasTouchscreen)
            put("low_ram_device", isLowRamDevice)
            put("total_ram_mb", totalRamMb)
            put("available_ram_mb", memoryInfo.availMem / (1024L * 1024L))
            put("memory_class_mb", memoryClassMb)
            put("large_memory_class_mb", largeMemoryClassMb)
            put("cpu_cores", cpuCores)
            // JSONObject.NULL keeps the key with a null value, whereas a plain null would drop the
            // key.
            put("webview_package", webViewPackage?.packageName ?: JSONObject.NULL)
            put("webview_version", webViewPackage?.versionName ?: JSONObject.NULL)
            put("video_codecs", videoCodecs)
            // True when either H.264 or HEVC hardware decoding was found.
            put("hardware_video_decode", videoCodecs.optBoolean("h264_hardware") || videoCodecs.optBoolean("hevc_hardware"))
            put("performance_profile", profile)
            put("recommended_page_size", recommendedPageSize)
            put("recommended_poster_prefetch", recommendedPosterPrefetch)
            put("animations_recommended", profile != "conservative")
            // The 1200 MB cutoff sits below the 1500 MB conservative cutoff, so a 1300 MB device
            // is conservative yet still gets background sync.
            put("background_sync_recommended", !isLowRamDevice && totalRamMb >= 1200L)
            put("reasons", reasons)
        }.toString()
    }

    // Requires source to be an ApiClient. Only the first caller to find cached null builds the
    // store under the lock, and later calls return it without locking.
    fun getDiskCache(): CacheFileStore
    {
        if (cached == null)
        {
            synchronized(this)
            {
                if (cached == null)
                {
                    val cacheDirectory = (source as ApiClient).loaderFactory.appContext.cacheDir

                    // With no cache directory, no subdirectory is made and the fallback branch
                    // below is taken.
                    val directory = if (cacheDirectory == null)
                    {
                        null
                    }
                    else
                    {
                        File(cacheDirectory, "image_manager_disk_cache")
                    }

                    // Uses the directory if it already exists, or if mkdirs creates it. Otherwise
                    // it falls back to ServiceFactory(29).
                    cached = if (directory != null && (directory.isDirectory || directory.mkdirs())) {
                        DiskCacheBuilder().apply {
                            executor = ExecutorFactory(4)
                            this.directory = directory
                            // 250 MiB, that is 262,144,000 bytes.
                            maxSize = 250L * 1024L * 1024L
                            writerFactory = DiskCacheWriterFactory(5)
                        }
                    } else {
                        ServiceFactory(29)
                    }
                }
            }
        }

        // Whatever cached holds must implement CacheFileStore.
        return cached as CacheFileStore
    }

    // Asks source for its value once and returns that same object on later calls.
    override fun `get`(): Any
    {
        if (cached == null)
        {
            synchronized(this)
            {
                if (cached == null)
                {
                    val value = (source as ExecutorCallback).get()
                    // A null value throws here before anything is cached, so the next call asks
                    // source again.
                    Preconditions.checkNotNull(value, "Argument must not be null")
                    cached = value
                }
            }
        }

        return cached!!
    }

}
