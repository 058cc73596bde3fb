package device;

import android.content.Context;

import app.core.DevicePerformanceProfile;

/** The catalog sync's and the player's name for the device profile factory. */
public final class DeviceProfiles {
    private DeviceProfiles() {
    }

    public static DevicePerformanceProfile of(Context context) {
        return DevicePerformanceProfile.detect(context);
    }
}
