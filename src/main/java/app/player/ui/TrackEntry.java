/*
 * Pairs a p0_2 value with an integer index.
 */
package app.player.ui;

import T.p0_2;

public final class TrackEntry {
    public final p0_2 track;
    public final int index;

    public TrackEntry(p0_2 track, int index) {
        this.track = track;
        this.index = index;
    }
}
