package playback.handoff;

/**
 * The handoff between the main screen and the player screen: the main screen sets pending before it
 * starts the player with seamless_live_handoff, the player takes it (and clears it) under LOCK.
 */
public final class PlayerHandoffHolder {
    public static final Object LOCK = new Object();
    public static PlayerHandoff pending;

    private PlayerHandoffHolder() {
    }
}
