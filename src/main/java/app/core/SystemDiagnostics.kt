/*
 * Builds a JSON snapshot of catalog readiness, memory-cache statistics, JVM and device memory, and
 * sampler metrics, and times the prewarm run through the shared perfSampler. Both methods read
 * AppCore's state and do not change it.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import org.json.JSONObject

class SystemDiagnostics(@JvmField val context: Context, @JvmField val core: AppCore, @JvmField val memoryCache: ExpiringCache) {
    /**
     * The result of perfSampler.measure is cast to String, so a non-String result throws
     * ClassCastException.
     */
    fun measurePrewarm(count: Int): String = core.perfSampler.measure("smart_prewarm", BootstrapTask(count, 1, this)) as String

    fun buildReport(): String {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return JSONObject().apply {
            put("ok", true)
            put("ready", core.isCatalogReady())
            put("api_version", 31)
            put("memory_cache", memoryCache.stats())
            put("runtime", JSONObject().apply {
                // Used heap is the heap allocated so far minus its free part, not the maximum in
                // java_max_bytes.
                put("java_used_bytes", Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())
                put("java_max_bytes", Runtime.getRuntime().maxMemory())
                put("native_heap_bytes", Debug.getNativeHeapAllocatedSize())
                put("device_available_bytes", memoryInfo.availMem)
                put("device_low_memory", memoryInfo.lowMemory)
            })
            // The summary string is parsed back into a JSONObject so that it nests as an object;
            // invalid JSON there throws JSONException.
            put("metrics", JSONObject(core.perfSampler.summaryJson()))
        }.toString()
    }
}
