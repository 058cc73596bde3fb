// Compile-only stand-in for media3's VobsubParser IDX state as a dead copy names it (app/database/ServiceFactory).
package vobsub;

public final class VobsubHeader {
    public int[] palette;
    public int width;
    public int height;
    public boolean haveSize;
}
