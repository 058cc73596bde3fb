package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import com.garleria.tv.PlayerActivity;

/**
 * Back handler registered by a screen, chosen by kind: 2 is the player's, reached once nothing on
 * screen was left to dismiss. It saves the position and leaves the player.
 */
public final class k_2 extends OnBackPressedCallback {
    public final Object owner;
    public final int kind;

    public k_2(Object owner, int kind) {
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
