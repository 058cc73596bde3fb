package com.garleria.tv;

import androidx.activity.OnBackPressedCallback;

/**
 * Back handler registered by a screen, chosen by kind: 2 is the player's, reached once nothing on
 * screen was left to dismiss. It saves the position and leaves the player.
 */
public final class ScreenBackCallback extends OnBackPressedCallback {
    public final Object owner;
    public final int kind;

    public ScreenBackCallback(Object owner, int kind) {
        super(true);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        if (kind == 2) {
            PlayerActivity activity = (PlayerActivity) owner;
            activity.saveLastKnownPosition(true);
            activity.finish();
        }
    }
}
