/*
 * Drives DeviceInfoProvider on shadowed system services and reads back the JSON it builds. Memory
 * figures come from a shadowed ActivityManager, system features from the shadowed PackageManager,
 * and video decoders from codecs registered in the shadow codec list. The tests pin which decoders
 * count as hardware, and how low RAM, small total RAM, a small heap or few CPU cores push the
 * performance profile to conservative. They also pin the page size, prefetch, animation and sync
 * advice that follow from the profile. setUp installs a 4096 MB device with a 256 MB heap, and
 * single tests override it before building the JSON.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowMediaCodecList;

/** The device information JSON and its performance profile. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoProviderTest {
    /**
     * MB converts the megabyte figures into the bytes that MemoryInfo holds.
     */
    private static final long MB = 1024L * 1024L;

    private final Context context = RuntimeEnvironment.getApplication();
    private ShadowActivityManager activityManager;

    @Before
    public void setUp() {
        activityManager = shadowOf(context.getSystemService(ActivityManager.class));
        // This is the default device each test starts from: 4096 MB, a 256 MB heap and not
        // low-RAM.
        setDevice(4096, 256, false);
    }

    private void setDevice(long totalMb, int memoryClass, boolean lowRam) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMb * MB;
        // Available memory is always half the total, so 4096 MB reports 2048 MB available.
        info.availMem = totalMb * MB / 2;
        activityManager.setMemoryInfo(info);
        activityManager.setMemoryClass(memoryClass);
        activityManager.setIsLowRamDevice(lowRam);
    }

    /**
     * Registers one 1920x1080 video codec with flexible YUV output under the given name and MIME
     * type. Passing true for encoder registers an encoder, which the provider must not count as a
     * decoder.
     */
    private static void addDecoder(String name, String mimeType, boolean encoder) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(name)
                .setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(mimeType, 1920, 1080))
                        .setIsEncoder(encoder)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    private JSONObject deviceInfo() throws Exception {
        // A new provider is built on each call and reads the current shadows, so a setDevice
        // between calls changes the result.
        return new JSONObject(new DeviceInfoProvider(context).buildDeviceInfoJson());
    }

    /**
     * JSONArray has no contains, so this scans linearly, and optString turns each entry into a
     * string without throwing.
     */
    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void deviceInfoDescribesATvWithAHardwareDecoder() throws Exception {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        // A decoder whose name starts with c2.vendor counts as hardware H.264 decoding.
        addDecoder("c2.vendor.avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC, false);

        JSONObject info = deviceInfo();

        assertTrue(info.getBoolean("ok"));
        assertEquals("example_engine_compatibility", info.getString("engine"));
        assertEquals(Build.VERSION.SDK_INT, info.getInt("android_sdk"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.SUPPORTED_ABIS.length, info.getJSONArray("abis").length());
        assertTrue(info.getBoolean("is_tv"));
        assertFalse(info.getBoolean("has_touchscreen"));
        assertFalse(info.getBoolean("low_ram_device"));
        assertEquals(4096, info.getLong("total_ram_mb"));
        assertEquals(2048, info.getLong("available_ram_mb"));
        assertEquals(256, info.getInt("memory_class_mb"));
        // The provider reports at least one core, even if the runtime reports fewer.
        assertEquals(Math.max(1, Runtime.getRuntime().availableProcessors()), info.getInt("cpu_cores"));
        assertTrue(info.has("webview_package"));
        assertTrue(info.has("webview_version"));
        JSONObject codecs = info.getJSONObject("video_codecs");
        assertTrue(codecs.getBoolean("h264_hardware"));
        assertFalse(codecs.getBoolean("hevc_hardware"));
        assertTrue(info.getBoolean("hardware_video_decode"));
        // With a hardware H.264 decoder present, the missing-decoder reason is absent.
        assertFalse(contains(info.getJSONArray("reasons"), "h264_hardware_decoder_not_detected"));
        // 4096 MB is above the 1200 MB that sync needs, and the device is not low-RAM.
        assertTrue(info.getBoolean("background_sync_recommended"));
    }

    @Test
    public void softwareDecodersAndEncodersDoNotCountAsHardwareDecoding() throws Exception {
        addDecoder("c2.android.avc.decoder", MediaFormat.MIMETYPE_VIDEO_AVC, false);
        addDecoder("OMX.google.hevc.decoder", MediaFormat.MIMETYPE_VIDEO_HEVC, false);
        addDecoder("c2.vendor.avc.encoder", MediaFormat.MIMETYPE_VIDEO_AVC, true);
        // These are two software-named decoders, one vendor encoder and one vendor VP9 decoder.
        // Only the VP9 decoder counts as hardware.
        addDecoder("c2.vendor.vp9.decoder", MediaFormat.MIMETYPE_VIDEO_VP9, false);

        JSONObject info = deviceInfo();

        JSONObject codecs = info.getJSONObject("video_codecs");
        assertFalse(codecs.getBoolean("h264_hardware"));
        assertFalse(codecs.getBoolean("hevc_hardware"));
        assertTrue(codecs.getBoolean("vp9_hardware"));
        // VP9 alone is not hardware video decoding
        assertFalse(info.getBoolean("hardware_video_decode"));
        // Without hardware H.264, the reasons list records why.
        assertTrue(contains(info.getJSONArray("reasons"), "h264_hardware_decoder_not_detected"));
    }

    @Test
    public void aLowRamDeviceIsConservativeWhateverElseItHas() throws Exception {
        // 8192 MB and a 512 MB heap would otherwise be roomy, but the low-RAM flag alone overrides
        // them.
        setDevice(8192, 512, true);

        JSONObject info = deviceInfo();

        assertEquals("conservative", info.getString("performance_profile"));
        // In this conservative case the page size is 36, the poster prefetch is 30, and both
        // animations and background sync are off.
        assertEquals(36, info.getInt("recommended_page_size"));
        assertEquals(30, info.getInt("recommended_poster_prefetch"));
        assertFalse(info.getBoolean("animations_recommended"));
        assertFalse(info.getBoolean("background_sync_recommended"));
        assertTrue(contains(info.getJSONArray("reasons"), "android_low_ram_device"));
    }

    @Test
    public void limitedRamOrHeapIsConservativeButSyncNeedsOnly1200Mb() throws Exception {
        // 1300 MB counts as limited total RAM for the profile, yet it clears the 1200 MB sync
        // threshold. The 1100 MB device below falls short of that threshold.
        setDevice(1300, 256, false);
        JSONObject smallRam = deviceInfo();
        assertEquals("conservative", smallRam.getString("performance_profile"));
        assertTrue(contains(smallRam.getJSONArray("reasons"), "limited_total_ram"));
        assertTrue(smallRam.getBoolean("background_sync_recommended"));

        setDevice(1100, 256, false);
        assertFalse(deviceInfo().getBoolean("background_sync_recommended"));

        // Ample RAM with a 96 MB heap still makes the profile conservative, with its own reason.
        setDevice(4096, 96, false);
        JSONObject smallHeap = deviceInfo();
        assertEquals("conservative", smallHeap.getString("performance_profile"));
        assertTrue(contains(smallHeap.getJSONArray("reasons"), "limited_app_heap"));
    }

    @Test
    public void aRoomyDeviceIsRatedByItsCpuCores() throws Exception {
        setDevice(8192, 512, false);

        JSONObject info = deviceInfo();

        int cores = info.getInt("cpu_cores");
        // The expectation follows the host's core count: 2 or fewer is conservative, 6 or more is
        // performance, and anything else is balanced. For example, 4 cores give balanced with a
        // page size of 60.
        String expected = cores <= 2 ? "conservative" : cores >= 6 ? "performance" : "balanced";
        assertEquals(expected, info.getString("performance_profile"));
        assertEquals(cores <= 2, contains(info.getJSONArray("reasons"), "limited_cpu_cores"));
        int pageSize = cores <= 2 ? 36 : cores >= 6 ? 90 : 60;
        assertEquals(pageSize, info.getInt("recommended_page_size"));
        // Animations are recommended for every profile except conservative.
        assertEquals(!"conservative".equals(expected), info.getBoolean("animations_recommended"));
    }
}
