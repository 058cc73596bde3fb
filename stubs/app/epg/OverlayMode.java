// Compile-only stand-in for the enum that com.garleria.tv.SwitchMapHolder's unused javac switch map names (3 constants).
package app.epg;

public enum OverlayMode {
    FIRST,
    SECOND,
    THIRD
}
