// Compile-only stand-in for the shrunk media3 Tracks.Group in the dead TrackEntry copy; live code uses androidx.media3.common.Tracks.Group.
// Also the adapter for Tracks.Group as the player's info dialog reads it: a length, e selected flags, b the track group.
package T;

public class p0_2 {

    public int a;
    public boolean[] e;
    public j0_2 b;

    public static p0_2 of(androidx.media3.common.Tracks.Group group) {
        p0_2 adapter = new p0_2();
        adapter.a = group.length;
        adapter.e = new boolean[group.length];
        adapter.b = new j0_2();
        adapter.b.d_2 = new q_2[group.length];
        for (int i = 0; i < group.length; i++) {
            adapter.e[i] = group.isTrackSelected(i);
            adapter.b.d_2[i] = q_2.of(group.getTrackFormat(i));
        }
        return adapter;
    }
}
