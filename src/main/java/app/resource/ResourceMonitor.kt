/*
 * Reads the active network and the device's battery, power, memory and storage state through
 * Android system services, and turns each reading into a JSON string built with JsonBuilder. The
 * network sample and the resource sample each have their own volatile cache and timestamp.
 * getStatusJson serves the network cache or falls through to buildNetworkJson, which always
 * samples and then refreshes that cache. buildResourceJson checks its own cache unless forced,
 * then puts the device in one of four profiles and derives throttling hints from that profile.
 */
package app.resource

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import json.JsonBuilder
import org.json.JSONArray

/**
 * Samples network and device resource state as JSON and reuses the last sample for five seconds.
 */
class ResourceMonitor(context: Context, mode: Int) {

    val appContext: Context = context.applicationContext

    /**
     * Written together with lastSampledAt at the end of every resource sample, including forced
     * ones.
     */
    @Volatile
    var cachedJson: String? = null

    /**
     * Holds the time buildResourceJson started, not when it finished, so a slow sample ages from
     * its start.
     */
    @Volatile
    var lastSampledAt: Long = 0L

    // The network sample keeps its own cache, so it never answers with the resource payload.
    @Volatile
    var cachedNetworkJson: String? = null

    /**
     * Taken from a fresh clock reading after the JSON is built, so the 5000 ms window starts once
     * the sample is complete.
     */
    @Volatile
    var networkSampledAt: Long = 0L

    init {
        if (mode == 1) {
            cachedJson = ""
        }
    }

    /**
     * Returns network state, not the resource payload. With a sample stamped at t=1000, a call at
     * 5999 gets the cached text and a call at 6000 samples again.
     */
    fun getStatusJson(): String {
        val now = System.currentTimeMillis()
        // A cached result is returned only while it is under 5000 ms old.
        cachedNetworkJson?.takeIf { now - networkSampledAt < 5000L }?.let { return it }
        return buildNetworkJson()
    }

    /**
     * Always queries ConnectivityManager and overwrites the network cache without checking it;
     * only getStatusJson honours the cache.
     */
    fun buildNetworkJson(): String {
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = cm.activeNetwork
        val caps = net?.let { cm.getNetworkCapabilities(it) }
        // Connected only means an active network whose capabilities could be read; the INTERNET
        // capability is reported separately.
        val hasInternet = net != null && caps != null
        val transports = JSONArray()
        // Each transport that is present adds its name once, in this fixed order, so a network
        // with Wi-Fi and VPN transports gives ["wifi","vpn"]. Without capabilities the array stays
        // empty.
        if (caps != null) {
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) transports.put("wifi")
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) transports.put("cellular")
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) transports.put("ethernet")
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) transports.put("vpn")
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) transports.put("bluetooth")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 &&
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            ) transports.put("wifi_aware")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                caps.hasTransport(NetworkCapabilities.TRANSPORT_USB)
            ) transports.put("usb")
        }

        // Comparing with true turns a missing capabilities object into false for every flag.
        val validated = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true
        val captive = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL) == true
        val internetCapability = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        val notMetered = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) == true
        val notRoaming = caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING) == true
        // Before API 28 this capability cannot be queried, so not-suspended follows connectivity,
        // and suspended then comes out false.
        val notSuspended = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED) == true
        } else {
            hasInternet
        }
        val status = JsonBuilder.of("ok", true, "engine", "privania_x_network_resilience")
        status.put("connected", hasInternet)
        status.put("internet_capability", internetCapability)
        status.put("validated", validated)
        status.put("captive_portal", captive)
        // These three flags are the inverse of their NOT_ capabilities and are forced to false
        // when disconnected, so a device with no network reports none of them instead of all
        // three.
        status.put("metered", hasInternet && !notMetered)
        status.put("roaming", hasInternet && !notRoaming)
        status.put("suspended", hasInternet && !notSuspended)
        status.put("transports", transports)
        status.put("downstream_kbps", caps?.linkDownstreamBandwidthKbps ?: 0)
        status.put("upstream_kbps", caps?.linkUpstreamBandwidthKbps ?: 0)
        // True whenever Data Saver is not disabled, including when the app is exempt from it.
        status.put("background_restricted", cm.restrictBackgroundStatus != ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED)
        status.put("observed_at", System.currentTimeMillis())

        return status.toString().also {
            cachedNetworkJson = it
            networkSampledAt = System.currentTimeMillis()
        }
    }

    fun buildResourceJson(force: Boolean): String {
        val now = System.currentTimeMillis()
        cachedJson?.takeIf { !force && it.isNotBlank() && now - lastSampledAt < 5000L }?.let { return it }
        // A null receiver returns the current sticky battery broadcast without registering
        // anything; if that is null, every battery reading falls back to its default.
        val battery = appContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = battery?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = battery?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        // Uses integer division: level 45 of scale 50 gives 90, and 199 of 200 gives 99. An
        // unknown level or a scale of zero or less gives -1.
        val batteryPct = if (level >= 0 && scale > 0) level * 100 / scale else -1
        val status = battery?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        val plugged = battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0
        val tempTenth = battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) ?: -1
        // The extra is in tenths of a degree, so 315 becomes 31.5.
        val tempC = if (tempTenth >= 0) tempTenth / 10.0 else -1.0
        // A full battery counts as charging, which keeps it out of the low and critical battery
        // tiers.
        val charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL
        val powerManager = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Thermal status needs API 29. Older releases report -1, which the thermal flags below
        // never match because they repeat the version check.
        val thermalStatus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            powerManager.currentThermalStatus
        } else {
            -1
        }
        val powerSave = powerManager.isPowerSaveMode
        val deviceIdle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            powerManager.isDeviceIdleMode
        } else {
            false
        }
        val activityManager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }
        val memoryLow = memoryInfo.lowMemory
        // Truncates to whole mebibytes, e.g. 805_306_367 bytes gives 767 MB, just under the 768 MB
        // performance threshold.
        val availableMemoryMb = memoryInfo.availMem / (1024L * 1024L)
        val totalMemoryMb = memoryInfo.totalMem / (1024L * 1024L)
        val stat = StatFs(Environment.getDataDirectory().absolutePath)
        val availableStorageMb = stat.availableBytes / (1024L * 1024L)
        // Higher levels also match.
        val moderateThermal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && thermalStatus >= PowerManager.THERMAL_STATUS_MODERATE
        val severeThermal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && thermalStatus >= PowerManager.THERMAL_STATUS_SEVERE
        // The 0 lower bound keeps an unknown level of -1 out of both battery tiers.
        val lowBattery = !charging && batteryPct in 0..19
        val criticalBattery = !charging && batteryPct in 0..9
        val lowStorage = availableStorageMb < 512L
        val lowMemory = memoryLow || availableMemoryMb < 256L
        // Conditions are checked in order, so any critical trigger wins. Not charging at 15% with
        // 300 MB of memory and 2 GB of storage free gives conservative. Charging at 60% with 1024
        // MB free and no other trigger gives performance. Charging at 40% gives balanced.
        val profile = when {
            severeThermal || criticalBattery || lowMemory || lowStorage -> "critical"
            moderateThermal || lowBattery || powerSave || deviceIdle -> "conservative"
            charging && batteryPct >= 50 && availableMemoryMb >= 768L -> "performance"
            else -> "balanced"
        }
        val payload = JsonBuilder.of("ok", true, "engine", "android_resource_thermal")
        payload.put("profile", profile)
        payload.put("battery_percent", batteryPct)
        payload.put("charging", charging)
        payload.put("plugged", plugged != 0)
        payload.put("battery_temperature_c", tempC)
        payload.put("power_save", powerSave)
        payload.put("device_idle", deviceIdle)
        payload.put("thermal_status", thermalStatus)
        payload.put("thermal_moderate", moderateThermal)
        payload.put("thermal_severe", severeThermal)
        payload.put("memory_low", memoryLow)
        payload.put("memory_available_mb", availableMemoryMb)
        payload.put("memory_total_mb", totalMemoryMb)
        payload.put("storage_available_mb", availableStorageMb)
        // Idle already forces at least conservative, but it still blocks sync on its own.
        payload.put("allow_background_sync", profile != "critical" && !deviceIdle)
        payload.put("allow_poster_prefetch", profile == "balanced" || profile == "performance")
        // Balanced while charging happens when the battery is below 50% or free memory is under
        // 768 MB.
        payload.put("allow_heavy_maintenance", profile == "performance" || (profile == "balanced" && charging))
        payload.put("reduce_animations", profile == "critical" || profile == "conservative")
        payload.put(
            "recommended_page_size",
            when (profile) {
                "critical" -> 20
                "conservative" -> 40
                "performance" -> 80
                else -> 60
            }
        )
        payload.put(
            "recommended_prefetch",
            when (profile) {
                "critical" -> 0
                "conservative" -> 20
                "performance" -> 100
                else -> 60
            }
        )
        // Critical waits 900 000 ms and conservative waits 300 000 ms; every other profile gets 0.
        payload.put(
            "retry_after_ms",
            when (profile) {
                "critical" -> 15 * 60_000L
                "conservative" -> 5 * 60_000L
                else -> 0L
            }
        )
        // The start time of this call, the same value stored in lastSampledAt.
        payload.put("sampled_at", now)
        return payload.toString().also {
            cachedJson = it
            lastSampledAt = now
        }
    }
}
