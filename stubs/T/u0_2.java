// Compile-only stand-in for a shrunk media3 type in the dead empty Player.Listener overrides (never called).
// Also the adapter for VideoSize as the player's info dialog reads it: a width, b height.
package T;

public class u0_2 {

    public int a;
    public int b;

    public static u0_2 of(androidx.media3.common.VideoSize size) {
        u0_2 adapter = new u0_2();
        adapter.a = size.width;
        adapter.b = size.height;
        return adapter;
    }
}
