package app.core;

public enum DeviceTier {
    ULTRA_LOW("ultra_low"),
    LOW("low"),
    NORMAL("normal"),
    HIGH("high");

    /**
     * toJson emits this lowercase value. DevicePerformanceProfile.toString prints the constant
     * name instead.
     */
    public final String value;

    DeviceTier(String str) {
        this.value = str;
    }
}
