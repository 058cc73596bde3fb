/*
 * Metadata entry carrying only a group number: a() and b() return null, c writes nothing, and
 * equality, hash and text all come from groupId alone.
 */
package app.mp4;

import T.K_2;
import T.M_2;

public final class Mp4AlternateGroup implements M_2 {
    public final int groupId;

    @Override
    public final byte[] a() {
        return null;
    }

    @Override
    public final T.q_2 b() {
        return null;
    }

    @Override
    public final void c(K_2 output) {
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Mp4AlternateGroup)) {
            return false;
        }
        Mp4AlternateGroup that = (Mp4AlternateGroup) object;
        return this.groupId == that.groupId;
    }

    @Override
    public final int hashCode() {
        // The id itself is the hash, so equal groups hash equally as equals requires.
        return this.groupId;
    }

    @Override
    public final String toString() {
        return "Mp4AlternateGroup: " + this.groupId;
    }

    public Mp4AlternateGroup(int group) {
        this.groupId = group;
    }
}
