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
    /** The same text, under the name the player's info screen reads. */
    public final String label;

    DeviceTier(String str) {
        this.value = str;
        this.label = str;
    }
}
