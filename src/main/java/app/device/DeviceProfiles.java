package app.device;

import android.content.Context;

import app.core.DevicePerformanceProfile;

/** The player's name for the device profile factory. */
public final class DeviceProfiles {
    private DeviceProfiles() {
    }

    public static DevicePerformanceProfile resolve(Context context) {
        return DevicePerformanceProfile.detect(context);
    }
}
