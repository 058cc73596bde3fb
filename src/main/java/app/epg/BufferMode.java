package app.epg;

/**
 * Player buffer size choice. The options menu shows the constants in declaration order
 * (Automático, Rápido, Normal, Estável), MediaHelper.createPlayer picks the buffer factor by
 * ordinal, and the setting is stored by name() under "buffer_mode".
 */
public enum BufferMode {
    AUTO,
    FAST,
    NORMAL,
    STABLE
}
