package app.core;

import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONObject;

/**
 * Immutable bundle of tuning values. Adding a field means updating the constructor, equals,
 * hashCode, toString and, if it should be exported, toJson. Today equals, hashCode and toString
 * cover every field.
 */
public final class DevicePerformanceProfile {
    public final int webMemoryCacheEntries;
    public final DeviceTier tier;
    public final boolean lowRam;
    public final int memoryClassMb;
    public final int totalMemoryMb;
    public final int cpuCores;
    public final int catalogPageSize;
    public final int catalogBatchSize;
    public final int searchLimit;
    public final int maxRenderedCards;
    public final int posterMemoryCacheMb;
    public final int posterPrefetchCount;
    public final boolean animationsEnabled;
    public final int maxVideoWidth;
    public final int maxVideoHeight;
    public final int playerMinBufferMs;
    public final int playerMaxBufferMs;
    public final int playerPlaybackBufferMs;
    public final int playerRebufferMs;
    public final int vlcNetworkCachingMs;
    public final int idleWorkDelayMs;
    public final int previewDelayMs;
    public final boolean hibernateImagesWhilePlaying;
    public final int deferredMaintenanceDelayMs;
    /** Low-RAM device or one of the two lowest tiers: the screens drop animations and use smaller pools. */
    public final boolean lowEnd;
    /** Delay before the player asks for a channel's EPG after zapping; the preview delay of the tier. */
    public final int epgDelayMs;

    /**
     * Parameters follow field order from tier through deferredMaintenanceDelayMs, with
     * webMemoryCacheEntries last even though that field is declared first. All but four parameters
     * are ints, so swapped arguments compile without complaint.
     */
    public DevicePerformanceProfile(DeviceTier deviceTier, boolean z, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, boolean z2, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, boolean z3, int i19, int i20) {
        this.tier = deviceTier;
        this.lowRam = z;
        this.memoryClassMb = i;
        this.totalMemoryMb = i2;
        this.cpuCores = i3;
        this.catalogPageSize = i4;
        this.catalogBatchSize = i5;
        this.searchLimit = i6;
        this.maxRenderedCards = i7;
        this.posterMemoryCacheMb = i8;
        this.posterPrefetchCount = i9;
        this.animationsEnabled = z2;
        this.maxVideoWidth = i10;
        this.maxVideoHeight = i11;
        this.playerMinBufferMs = i12;
        this.playerMaxBufferMs = i13;
        this.playerPlaybackBufferMs = i14;
        this.playerRebufferMs = i15;
        this.vlcNetworkCachingMs = i16;
        this.idleWorkDelayMs = i17;
        this.previewDelayMs = i18;
        this.hibernateImagesWhilePlaying = z3;
        this.deferredMaintenanceDelayMs = i19;
        this.webMemoryCacheEntries = i20;
        this.lowEnd = z || deviceTier.ordinal() <= DeviceTier.LOW.ordinal();
        this.epgDelayMs = i18;
    }

    /**
     * Reads the device (low-RAM flag, app memory class, total RAM, CPU cores) and picks a tier:
     * ULTRA_LOW for low-RAM devices, under 1.2 GB or a 64 MB memory class; LOW under 2.2 GB, with two
     * cores or a memory class under 128 MB; NORMAL under 4 GB or with fewer than six cores; else HIGH.
     * Each tier has its own page sizes, caches and player buffers.
     */
    public static DevicePerformanceProfile detect(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        boolean lowRam = activityManager.isLowRamDevice();
        int memoryClass = activityManager.getMemoryClass();
        int totalMb = (int) (memoryInfo.totalMem / (1024L * 1024L));
        int cores = Runtime.getRuntime().availableProcessors();
        return forDevice(lowRam, memoryClass, totalMb, cores);
    }

    public static DevicePerformanceProfile forDevice(boolean lowRam, int memoryClass, int totalMb, int cores) {
        DeviceTier tier;
        if (lowRam || totalMb < 1200 || memoryClass <= 64) {
            tier = DeviceTier.ULTRA_LOW;
        } else if (totalMb < 2200 || cores <= 2 || memoryClass < 128) {
            tier = DeviceTier.LOW;
        } else if (totalMb < 4000 || cores < 6) {
            tier = DeviceTier.NORMAL;
        } else {
            tier = DeviceTier.HIGH;
        }
        int t = tier.ordinal();
        return new DevicePerformanceProfile(tier, lowRam, memoryClass, totalMb, cores,
                pick(t, 30, 40, 60, 80),
                pick(t, 250, 500, 1000, 2000),
                pick(t, 30, 40, 60, 100),
                pick(t, 60, 120, 240, 400),
                pick(t, 16, 32, 64, 128),
                pick(t, 4, 8, 16, 24),
                t >= DeviceTier.NORMAL.ordinal(),
                pick(t, 1280, 1920, 1920, 3840),
                pick(t, 720, 1080, 1080, 2160),
                pick(t, 15000, 20000, 30000, 50000),
                pick(t, 30000, 40000, 50000, 60000),
                pick(t, 2000, 2500, 2500, 2500),
                pick(t, 4000, 5000, 5000, 5000),
                pick(t, 3000, 2000, 1500, 1000),
                pick(t, 8000, 5000, 3000, 2000),
                pick(t, 900, 700, 500, 350),
                t <= DeviceTier.LOW.ordinal(),
                pick(t, 60000, 45000, 30000, 20000),
                pick(t, 24, 40, 72, 96));
    }

    private static int pick(int tierOrdinal, int ultraLow, int low, int normal, int high) {
        switch (tierOrdinal) {
            case 0:
                return ultraLow;
            case 1:
                return low;
            case 2:
                return normal;
            default:
                return high;
        }
    }

    /** The web client's name for toJson. */
    public final JSONObject toJsonObject() {
        return toJson();
    }

    /**
     * The four player buffer values and vlcNetworkCachingMs are not written, so the JSON carries
     * 19 of the 24 fields.
     */
    public final JSONObject toJson() {
        try {
            JSONObject jSONObject = new JSONObject();
            // Writes the tier's lowercase value, such as "low", not the constant name.
            jSONObject.put("tier", this.tier.value);
            jSONObject.put("low_ram", this.lowRam);
            jSONObject.put("memory_class_mb", this.memoryClassMb);
            jSONObject.put("total_memory_mb", this.totalMemoryMb);
            jSONObject.put("cpu_cores", this.cpuCores);
            jSONObject.put("catalog_page_size", this.catalogPageSize);
            jSONObject.put("catalog_batch_size", this.catalogBatchSize);
            jSONObject.put("search_limit", this.searchLimit);
            jSONObject.put("max_rendered_cards", this.maxRenderedCards);
            jSONObject.put("poster_memory_cache_mb", this.posterMemoryCacheMb);
            jSONObject.put("poster_prefetch_count", this.posterPrefetchCount);
            jSONObject.put("animations_enabled", this.animationsEnabled);
            jSONObject.put("max_video_width", this.maxVideoWidth);
            jSONObject.put("max_video_height", this.maxVideoHeight);
            jSONObject.put("idle_work_delay_ms", this.idleWorkDelayMs);
            jSONObject.put("preview_delay_ms", this.previewDelayMs);
            jSONObject.put("hibernate_images_while_playing", this.hibernateImagesWhilePlaying);
            jSONObject.put("deferred_maintenance_delay_ms", this.deferredMaintenanceDelayMs);
            jSONObject.put("web_memory_cache_entries", this.webMemoryCacheEntries);
            return jSONObject;
        } catch (Throwable th) {
            // Rethrows whatever put raised, unwrapped.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DevicePerformanceProfile)) {
            return false;
        }
        DevicePerformanceProfile devicePerformanceProfile = (DevicePerformanceProfile) obj;
        // Compares all 24 fields. Comparing tier by reference is enough because each enum constant
        // is a single instance.
        return this.tier == devicePerformanceProfile.tier && this.lowRam == devicePerformanceProfile.lowRam && this.memoryClassMb == devicePerformanceProfile.memoryClassMb && this.totalMemoryMb == devicePerformanceProfile.totalMemoryMb && this.cpuCores == devicePerformanceProfile.cpuCores && this.catalogPageSize == devicePerformanceProfile.catalogPageSize && this.catalogBatchSize == devicePerformanceProfile.catalogBatchSize && this.searchLimit == devicePerformanceProfile.searchLimit && this.maxRenderedCards == devicePerformanceProfile.maxRenderedCards && this.posterMemoryCacheMb == devicePerformanceProfile.posterMemoryCacheMb && this.posterPrefetchCount == devicePerformanceProfile.posterPrefetchCount && this.animationsEnabled == devicePerformanceProfile.animationsEnabled && this.maxVideoWidth == devicePerformanceProfile.maxVideoWidth && this.maxVideoHeight == devicePerformanceProfile.maxVideoHeight && this.playerMinBufferMs == devicePerformanceProfile.playerMinBufferMs && this.playerMaxBufferMs == devicePerformanceProfile.playerMaxBufferMs && this.playerPlaybackBufferMs == devicePerformanceProfile.playerPlaybackBufferMs && this.playerRebufferMs == devicePerformanceProfile.playerRebufferMs && this.vlcNetworkCachingMs == devicePerformanceProfile.vlcNetworkCachingMs && this.idleWorkDelayMs == devicePerformanceProfile.idleWorkDelayMs && this.previewDelayMs == devicePerformanceProfile.previewDelayMs && this.hibernateImagesWhilePlaying == devicePerformanceProfile.hibernateImagesWhilePlaying && this.deferredMaintenanceDelayMs == devicePerformanceProfile.deferredMaintenanceDelayMs && this.webMemoryCacheEntries == devicePerformanceProfile.webMemoryCacheEntries;
    }

    @Override
    public final int hashCode() {
        // Folds the fields as h * 31 + field, in constructor order. Booleans count as 1231 or
        // 1237, the Boolean.hashCode values. tier contributes the enum's identity hash, which can
        // differ between processes, so the result must not be stored or compared across runs.
        return (((((((((((((((((((((((((((((((((((((((((((((this.tier.hashCode() * 31) + (this.lowRam ? 1231 : 1237)) * 31) + this.memoryClassMb) * 31) + this.totalMemoryMb) * 31) + this.cpuCores) * 31) + this.catalogPageSize) * 31) + this.catalogBatchSize) * 31) + this.searchLimit) * 31) + this.maxRenderedCards) * 31) + this.posterMemoryCacheMb) * 31) + this.posterPrefetchCount) * 31) + (this.animationsEnabled ? 1231 : 1237)) * 31) + this.maxVideoWidth) * 31) + this.maxVideoHeight) * 31) + this.playerMinBufferMs) * 31) + this.playerMaxBufferMs) * 31) + this.playerPlaybackBufferMs) * 31) + this.playerRebufferMs) * 31) + this.vlcNetworkCachingMs) * 31) + this.idleWorkDelayMs) * 31) + this.previewDelayMs) * 31) + (this.hibernateImagesWhilePlaying ? 1231 : 1237)) * 31) + this.deferredMaintenanceDelayMs) * 31) + this.webMemoryCacheEntries;
    }

    @Override
    public final String toString() {
        StringBuilder m = new StringBuilder("DevicePerformanceProfile(tier=");
        // Appends the enum constant name, such as LOW, not its lowercase value.
        m.append(this.tier);
        m.append(", lowRam=");
        m.append(this.lowRam);
        m.append(", memoryClassMb=");
        m.append(this.memoryClassMb);
        m.append(", totalMemoryMb=");
        m.append(this.totalMemoryMb);
        m.append(", cpuCores=");
        m.append(this.cpuCores);
        m.append(", catalogPageSize=");
        m.append(this.catalogPageSize);
        m.append(", catalogBatchSize=");
        m.append(this.catalogBatchSize);
        m.append(", searchLimit=");
        m.append(this.searchLimit);
        m.append(", maxRenderedCards=");
        m.append(this.maxRenderedCards);
        m.append(", posterMemoryCacheMb=");
        m.append(this.posterMemoryCacheMb);
        m.append(", posterPrefetchCount=");
        m.append(this.posterPrefetchCount);
        m.append(", animationsEnabled=");
        m.append(this.animationsEnabled);
        m.append(", maxVideoWidth=");
        m.append(this.maxVideoWidth);
        m.append(", maxVideoHeight=");
        m.append(this.maxVideoHeight);
        m.append(", playerMinBufferMs=");
        m.append(this.playerMinBufferMs);
        m.append(", playerMaxBufferMs=");
        m.append(this.playerMaxBufferMs);
        m.append(", playerPlaybackBufferMs=");
        m.append(this.playerPlaybackBufferMs);
        m.append(", playerRebufferMs=");
        m.append(this.playerRebufferMs);
        m.append(", vlcNetworkCachingMs=");
        m.append(this.vlcNetworkCachingMs);
        m.append(", idleWorkDelayMs=");
        m.append(this.idleWorkDelayMs);
        m.append(", previewDelayMs=");
        m.append(this.previewDelayMs);
        m.append(", hibernateImagesWhilePlaying=");
        m.append(this.hibernateImagesWhilePlaying);
        m.append(", deferredMaintenanceDelayMs=");
        m.append(this.deferredMaintenanceDelayMs);
        m.append(", webMemoryCacheEntries=");
        m.append(this.webMemoryCacheEntries);
        m.append(')');
        return m.toString();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
