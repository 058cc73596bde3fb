/*
 * Box-tree leaf holding a W.u_2 payload, its type code kept in flags.
 */
package app.mp4;

public final class LeafAtom extends Atom {
    public final W.u_2 leafData;

    public LeafAtom(int type, W.u_2 data) {
        super(type, 0);
        this.leafData = data;
    }
}
