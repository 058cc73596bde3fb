// Compile-only stand-in for the shrunk media3-ui track-selection adapter of PlayerControlView (dead ButtonClickListener types 3, 5).
package app.player.ui;

public class f_2 {
    public r_2 f;
}
