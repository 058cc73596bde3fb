// Compile-only stand-in for the shrunk media3-ui SettingViewHolder (dead ButtonClickListener type 4).
package app.player.ui;

public class l_2 {
    public r_2 w;

    public int b() {
        return 0;
    }
}
