// Compile-only stand-in for the shrunk media3-ui PlayerControlViewLayoutManager (dead ButtonClickListener default type).
package app.player.ui;

import android.animation.AnimatorSet;

public class w_2 {
    public AnimatorSet q;
    public AnimatorSet r;

    public void g() {
    }
}
