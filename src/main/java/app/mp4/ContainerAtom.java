/*
 * A box-tree node that keeps child nodes in two lists, containers and leaves, and finds a direct
 * child by the four-character type code held in its flags. Lookups scan one level only and return
 * the first match or null. toString prints the type code and then both lists, which recurses into
 * nested containers.
 */
package app.mp4;

import java.util.ArrayList;
import java.util.Arrays;

public final class ContainerAtom extends Atom {
    public final long durationUs;
    /**
     * Raw lists: the lookups cast every element, so only ContainerAtom may go in containers and
     * only LeafAtom in leaves, or a ClassCastException follows.
     */
    public final ArrayList containers;
    public final ArrayList leaves;

    public final ContainerAtom findContainer(int type) {
        ContainerAtom result = null;
        ArrayList children = this.containers;
        int i = 0;
        int n = children.size();
        while (!(i >= n)) {
            ContainerAtom child = (ContainerAtom) children.get(i);
            if (child.flags == type) {
                result = child;
                break;
            }
            i++;
        }
        return result;
    }

    public final LeafAtom findLeaf(int type) {
        LeafAtom result = null;
        ArrayList children = this.leaves;
        int i = 0;
        int n = children.size();
        while (!(i >= n)) {
            LeafAtom child = (LeafAtom) children.get(i);
            if (child.flags == type) {
                result = child;
                break;
            }
            i++;
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Atom.fourCcToString(this.flags));
        stringBuilder.append(" leaves: ");
        stringBuilder.append(Arrays.toString(this.leaves.toArray()));
        stringBuilder.append(" containers: ");
        stringBuilder.append(Arrays.toString(this.containers.toArray()));
        return stringBuilder.toString();
    }

    public ContainerAtom(int type, long durationUs) {
        // Kind 0 with the type as flags, so the type code is what the lookups compare.
        super(type, 0);
        this.durationUs = durationUs;
        this.leaves = new ArrayList();
        this.containers = new ArrayList();
    }
}
