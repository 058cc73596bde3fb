package app.epg;

/**
 * Player engine choice. The options menu lists the constants in declaration order ("Automático
 * (Media3 → VLC)", Media3, VLC) and the choice is stored by name() under "engine".
 */
public enum StreamEngine {
    AUTO,
    MEDIA3,
    VLC
}
