/*
 * Immutable metadata entry of a creation time, a modification time and a timescale, stored exactly
 * as given. Two entries are equal only when all three longs match. hashCode feeds the three O3.d.p
 * results in that order into the 527/31 scheme. a() and b() return null and c writes nothing.
 */
package app.mp4;

import T.K_2;
import T.M_2;

public final class Mp4Timestamp implements M_2 {
    public final long creationTime;
    public final long modificationTime;
    public final long timescale;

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
        if (!(object instanceof Mp4Timestamp)) {
            return false;
        }
        Mp4Timestamp that = (Mp4Timestamp) object;
        return this.creationTime == that.creationTime && this.modificationTime == that.modificationTime && this.timescale == that.timescale;
    }

    @Override
    public final int hashCode() {
        return ((((527 + O3.d.p(this.creationTime)) * 31) + O3.d.p(this.modificationTime)) * 31) + O3.d.p(this.timescale);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Mp4Timestamp: creation time=");
        stringBuilder.append(this.creationTime);
        stringBuilder.append(", modification time=");
        stringBuilder.append(this.modificationTime);
        stringBuilder.append(", timescale=");
        stringBuilder.append(this.timescale);
        return stringBuilder.toString();
    }

    /**
     * No range or ordering check: a modification time earlier than the creation time is kept as
     * is.
     */
    public Mp4Timestamp(long creationTimestamp, long modificationTimestamp, long timescale) {
        this.creationTime = creationTimestamp;
        this.modificationTime = modificationTimestamp;
        this.timescale = timescale;
    }
}
