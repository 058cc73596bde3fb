/*
 * Builds once, at class load, an int table with one slot per OverlayMode value, with slot 2 set to
 * 1 and every other slot left 0.
 */
package com.garleria.tv;

import app.epg.OverlayMode;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$app$epg$OverlayMode;

    static {
        int[] map = new int[OverlayMode.values().length];
        try {
            map[2] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$epg$OverlayMode = map;
    }
}
