/*
 * Robolectric tests for ResourceMonitor in its two modes. Mode 0 samples the active network and
 * reports it as JSON. Mode 1 reports battery, thermal, memory and storage state, together with a
 * profile and the limits that follow from it. Each test stages device state through shadows
 * (memory info, StatFs, a sticky battery broadcast, the connectivity and power shadows), builds a
 * monitor, parses the JSON it returns and asserts on the fields. Two tests cover caching: the
 * network sample is reused for five seconds, and the resource sample is kept until a forced
 * rebuild.
 */
package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.PowerManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The network sample (mode 0) and the battery/thermal/memory/storage sample (mode 1). */
@RunWith(RobolectricTestRunner.class)
public class ResourceMonitorTest {
    /**
     * Bytes in a mebibyte, used to turn the megabyte figures the tests pass into the byte counts
     * that MemoryInfo holds.
     */
    private static final long MB = 1024L * 1024L;

    /**
     * The Robolectric application context; the tests stage state on its system services, and each
     * monitor is built with it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);

    /**
     * Runs before each test and leaves memory at 2048 of 4096 MB free (not low) and storage at
     * 4096 MB free, well clear of the critical thresholds. Battery, power and thermal state then
     * decide the profile, unless a test lowers memory or storage itself.
     */
    @Before
    public void roomyDevice() {
        setMemory(2048, false);
        setStorageMb(4096);
    }

    /**
     * Replaces the memory info that the ActivityManager shadow returns. Total stays at 4096 MB, so
     * only free memory and the low flag vary; for example 200 gives 209,715,200 bytes free.
     */
    private void setMemory(long availableMb, boolean low) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availableMb * MB;
        info.totalMem = 4096 * MB;
        info.lowMemory = low;
        shadowOf(context.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /**
     * Registers free space for the data directory. For 300 MB that is 76,800 blocks; for 4096 MB
     * it is 1,048,576 blocks, which the performance test expects back as 4096 MB. The int product
     * overflows only past about 8.3 million MB, far above any value used here.
     */
    private static void setStorageMb(int availableMb) {
        // 4096-byte blocks: 256 of them per MiB
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, availableMb * 256, availableMb * 256);
    }

    /**
     * Sends a sticky ACTION_BATTERY_CHANGED that the monitor can read later. With a scale of 100
     * the level equals the percent, the plug extra is AC only for the charging status, and the
     * temperature is fixed at 325 tenths of a degree.
     */
    private void setBattery(int percent, int status) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, status == BatteryManager.BATTERY_STATUS_CHARGING ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325));
    }

    /**
     * Registers one connected network of the given legacy type, makes it the active one, and
     * attaches capabilities with the given transport and the listed flags. Absent flags matter as
     * much as present ones: a missing NOT_METERED, NOT_ROAMING or NOT_SUSPENDED is expected to
     * read as metered, roaming or suspended.
     */
    private void setNetwork(int type, int transport, int downKbps, int... capabilities) {
        Network network = ShadowNetwork.newInstance(type);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).addNetwork(network, info);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        for (int capability : capabilities) {
            shadowOf(caps).addCapability(capability);
        }
        shadowOf(caps).setLinkDownstreamBandwidthKbps(downKbps);
        // Upstream is a quarter of downstream, so 20000 kbps down gives the 5000 kbps up asserted
        // in the Wi-Fi test.
        shadowOf(caps).setLinkUpstreamBandwidthKbps(downKbps / 4);
        shadowOf(connectivity).setNetworkCapabilities(network, caps);
    }

    @Test
    public void networkStatusDescribesTheActiveWifiNetwork() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI, 20000,
                NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_NOT_METERED, NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING,
                NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED);
        // With Data Saver disabled, the sample should report background_restricted as false.
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED);

        // On a mode-0 monitor, getStatusJson returns the network sample, which carries the network
        // engine name.
        JSONObject status = new JSONObject(new ResourceMonitor(context, 0).getStatusJson());

        assertTrue(status.getBoolean("ok"));
        assertEquals("privania_x_network_resilience", status.getString("engine"));
        assertTrue(status.getBoolean("connected"));
        assertTrue(status.getBoolean("internet_capability"));
        assertTrue(status.getBoolean("validated"));
        assertFalse(status.getBoolean("captive_portal"));
        assertFalse(status.getBoolean("metered"));
        assertFalse(status.getBoolean("roaming"));
        assertFalse(status.getBoolean("suspended"));
        // The transports array lists only the transport that setNetwork added, by its lower-case
        // name.
        assertEquals("[\"wifi\"]", status.getJSONArray("transports").toString());
        assertEquals(20000, status.getInt("downstream_kbps"));
        assertEquals(5000, status.getInt("upstream_kbps"));
        assertFalse(status.getBoolean("background_restricted"));
        // observed_at only has to be positive here, because its exact value depends on the clock
        // at sampling time.
        assertTrue(status.getLong("observed_at") > 0);
    }

    @Test
    public void aCellularCaptivePortalIsMeteredRoamingAndUnvalidated() throws Exception {
        // Only INTERNET and CAPTIVE_PORTAL are set, so VALIDATED and all three NOT_ flags are
        // absent; that absence drives every assertion below.
        setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR, 800,
                NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        shadowOf(connectivity).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED);

        // Here buildNetworkJson is called directly instead of through getStatusJson.
        JSONObject status = new JSONObject(new ResourceMonitor(context, 0).buildNetworkJson());

        assertTrue(status.getBoolean("connected"));
        assertFalse(status.getBoolean("validated"));
        assertTrue(status.getBoolean("captive_portal"));
        assertTrue(status.getBoolean("metered"));
        assertTrue(status.getBoolean("roaming"));
        assertTrue(status.getBoolean("suspended"));
        assertEquals("[\"cellular\"]", status.getJSONArray("transports").toString());
        // Data Saver's allow-list state still counts as restricted
        assertTrue(status.getBoolean("background_restricted"));
    }

    @Test
    public void withoutANetworkNothingCountsAsMeteredRoamingOrSuspended() throws Exception {
        // No network is added and the default network is marked inactive. The monitor is expected
        // to report no connection and zero bandwidth, and to leave metered, roaming and suspended
        // false. This differs from the captive-portal case, where absent NOT_ flags read as true.
        shadowOf(connectivity).setDefaultNetworkActive(false);

        JSONObject status = new JSONObject(new ResourceMonitor(context, 0).getStatusJson());

        assertFalse(status.getBoolean("connected"));
        assertFalse(status.getBoolean("internet_capability"));
        assertFalse(status.getBoolean("metered"));
        assertFalse(status.getBoolean("roaming"));
        assertFalse(status.getBoolean("suspended"));
        assertEquals(0, status.getJSONArray("transports").length());
        assertEquals(0, status.getInt("downstream_kbps"));
    }

    @Test
    public void theNetworkSampleIsReusedForFiveSeconds() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI, 20000,
                NetworkCapabilities.NET_CAPABILITY_INTERNET);
        ResourceMonitor monitor = new ResourceMonitor(context, 0);
        String first = monitor.getStatusJson();

        // Removing the network right after the first sample must not change the next answer,
        // because that sample is still fresh.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        assertEquals(first, monitor.getStatusJson());

        // Moving the sample time back by 5000 ms makes the cached sample at least five seconds
        // old, which already counts as stale. This call therefore resamples and sees that the
        // network is gone.
        monitor.setNetworkSampledAt(monitor.getNetworkSampledAt() - 5000L);
        assertFalse(new JSONObject(monitor.getStatusJson()).getBoolean("connected"));

        // A resource sample in between does not stand in for the network one.
        monitor.buildResourceJson(true);
        assertEquals("privania_x_network_resilience", new JSONObject(monitor.getStatusJson()).getString("engine"));
    }

    @Test
    public void resourceStatusIsPerformanceWhenChargingWithRoomToSpare() throws Exception {
        setBattery(80, BatteryManager.BATTERY_STATUS_CHARGING);

        // With the roomy defaults and the battery charging at 80 percent, nothing constrains the
        // device. That gives the performance profile and its limits: page size 80, prefetch 100,
        // no retry delay.
        JSONObject status = new JSONObject(new ResourceMonitor(context, 1).buildResourceJson(false));

        assertTrue(status.getBoolean("ok"));
        assertEquals("android_resource_thermal", status.getString("engine"));
        assertEquals("performance", status.getString("profile"));
        assertEquals(80, status.getInt("battery_percent"));
        assertTrue(status.getBoolean("charging"));
        assertTrue(status.getBoolean("plugged"));
        // The battery temperature extra of 325 is in tenths of a degree Celsius, so it is reported
        // as 32.5.
        assertEquals(32.5, status.getDouble("battery_temperature_c"), 0.001);
        assertEquals(2048, status.getLong("memory_available_mb"));
        assertEquals(4096, status.getLong("memory_total_mb"));
        assertEquals(4096, status.getLong("storage_available_mb"));
        assertTrue(status.getBoolean("allow_background_sync"));
        assertTrue(status.getBoolean("allow_poster_prefetch"));
        assertTrue(status.getBoolean("allow_heavy_maintenance"));
        assertFalse(status.getBoolean("reduce_animations"));
        assertEquals(80, status.getInt("recommended_page_size"));
        assertEquals(100, status.getInt("recommended_prefetch"));
        assertEquals(0, status.getLong("retry_after_ms"));
    }

    @Test
    public void aBatteryOnItsOwnIsBalancedAndLowOrPowerSaveIsConservative() throws Exception {
        PowerManager power = context.getSystemService(PowerManager.class);
        // Discharging at 60 percent, with nothing else constrained, gives the balanced profile:
        // heavy maintenance is withheld and the page size drops from 80 to 60.
        setBattery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        JSONObject balanced = new JSONObject(new ResourceMonitor(context, 1).buildResourceJson(false));
        assertEquals("balanced", balanced.getString("profile"));
        assertFalse(balanced.getBoolean("allow_heavy_maintenance"));
        assertEquals(60, balanced.getInt("recommended_page_size"));

        // At 15 percent the profile becomes conservative. Background sync stays allowed, but
        // poster prefetch stops, page size falls to 40, prefetch to 20, and retries wait 300,000
        // ms (five minutes).
        setBattery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        JSONObject low = new JSONObject(new ResourceMonitor(context, 1).buildResourceJson(false));
        assertEquals("conservative", low.getString("profile"));
        assertTrue(low.getBoolean("reduce_animations"));
        assertFalse(low.getBoolean("allow_poster_prefetch"));
        assertTrue(low.getBoolean("allow_background_sync"));
        assertEquals(40, low.getInt("recommended_page_size"));
        assertEquals(20, low.getInt("recommended_prefetch"));
        assertEquals(300_000L, low.getLong("retry_after_ms"));

        setBattery(80, BatteryManager.BATTERY_STATUS_CHARGING);
        // Power-save mode alone is enough for the conservative profile, even while charging at 80
        // percent.
        shadowOf(power).setIsPowerSaveMode(true);
        assertEquals("conservative", new JSONObject(new ResourceMonitor(context, 1).buildResourceJson(false)).getString("profile"));
    }

    @Test
    public void severeHeatLowMemoryOrLowStorageIsCritical() throws Exception {
        PowerManager power = context.getSystemService(PowerManager.class);
        setBattery(80, BatteryManager.BATTERY_STATUS_CHARGING);

        // Severe thermal status sets both thermal flags and forces the critical profile with the
        // tightest limits: no background sync, page size 20, no prefetch, and retries after
        // 900,000 ms (fifteen minutes).
        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        JSONObject hot = new JSONObject(new ResourceMonitor(context, 1).buildResourceJson(false));
        assertEquals("critical", hot.getString("profile"));
        assertTrue(hot.getBoolean("thermal_moderate"));
        assertTrue(hot.getBoolean("thermal_severe"));
        assertFalse(hot.getBoolean("allow_background_sync"));
        assertEquals(20, hot.getInt("recommended_page_size"));
        assertEquals(0, hot.getInt("recommended_prefetch"));
        assertEquals(900_000L, hot.getLong("retry_after_ms"));

        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_NONE);
        // Thermal status is reset first so that only memory can cause the critical profile here.
        // 200 MB free out of 4096 is already critical, even with the low-memory flag false.
        setMemory(200, false);
        assertEquals("critical", new JSONObject(new ResourceMonitor(context, 1).buildResourceJson(false)).getString("profile"));

        setMemory(2048, false);
        // Memory is restored to 2048 MB so that only the 300 MB of free storage can cause the
        // critical profile.
        setStorageMb(300);
        assertEquals("critical", new JSONObject(new ResourceMonitor(context, 1).buildResourceJson(false)).getString("profile"));
    }

    @Test
    public void theResourceSampleIsCachedUnlessForced() throws Exception {
        setBattery(80, BatteryManager.BATTERY_STATUS_CHARGING);
        ResourceMonitor monitor = new ResourceMonitor(context, 1);
        // An unforced build on a mode-1 monitor stores its result. Later unforced builds return
        // that same string, even after the battery drops to 15 percent.
        String first = monitor.buildResourceJson(false);

        setBattery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(first, monitor.buildResourceJson(false));

        // A forced build resamples, picks up the new battery level and replaces the cached string.
        String forced = monitor.buildResourceJson(true);
        assertNotEquals(first, forced);
        assertEquals(15, new JSONObject(forced).getInt("battery_percent"));
    }
}
