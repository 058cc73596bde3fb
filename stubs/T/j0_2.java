// Adapter for the shrunk media3 TrackGroup as the player's info dialog reads it: d_2 holds its formats (as T.q_2).
package T;

public class j0_2 {
    public q_2[] d_2;
}
