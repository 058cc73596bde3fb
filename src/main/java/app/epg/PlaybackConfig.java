package app.epg;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's own settings: playback_speed (float), player_volume (float), resize_mode (int),
 * engine and buffer_mode (enum names). The options menu writes them through prefs; the player reads
 * them here. getX() and x() are the two names the player code uses for the same values.
 */
public class PlaybackConfig {
    public static final String PREFS_NAME = "privania_player_settings";

    public final SharedPreferences prefs;

    public PlaybackConfig(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored engine; a missing or unknown name reads as AUTO. */
    public StreamEngine getEngine() {
        String name = prefs.getString("engine", null);
        for (StreamEngine engine : StreamEngine.values()) {
            if (engine.name().equals(name)) {
                return engine;
            }
        }
        return StreamEngine.AUTO;
    }

    /** The stored buffer mode; a missing or unknown name reads as AUTO. */
    public BufferMode getBufferMode() {
        String name = prefs.getString("buffer_mode", null);
        for (BufferMode mode : BufferMode.values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return BufferMode.AUTO;
    }

    /** Player volume from 0 to 1; full volume until the user changes it. */
    public float getVolume() {
        float volume = prefs.getFloat("player_volume", 1.0f);
        return Math.max(0.0f, Math.min(1.0f, volume));
    }

    public StreamEngine engine() {
        return getEngine();
    }

    public BufferMode bufferMode() {
        return getBufferMode();
    }

    public float volume() {
        return getVolume();
    }
}
