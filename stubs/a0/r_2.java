// Stand-in for the shrunk lambda class that holds the track dialog's selection target (j = track type, k = player).
package a0;

public final class r_2 {
    public final int j;
    public final int i;
    public final Object k;

    public r_2(int trackType, int id, Object player) {
        this.j = trackType;
        this.i = id;
        this.k = player;
    }
}
