/*
 * Starts playback on the activity at a stored index when invoked, with the index chosen by type.
 */
package com.garleria.tv;

public final class PlayerIndexAction implements o3.a_2 {
    public final int type;
    public final PlayerActivity activity;
    public final int position;

    public PlayerIndexAction(PlayerActivity playerActivity, int position, int playbackType) {
        this.type = playbackType;
        this.activity = playerActivity;
        this.position = position;
    }

    @Override
    public final Object e() {
        b3.l_2 unit = b3.l_2.a;
        PlayerActivity playerActivity = this.activity;
        int position = this.position;
        // Types 0 and 1 play the stored position itself and any other type plays the next one, so
        // position 3 with type 2 calls startPlayback(4).
        switch (this.type) {
            case 0:
                {
                    playerActivity.startPlayback(position);
                    return unit;
                }
            case 1:
                {
                    playerActivity.startPlayback(position);
                    return unit;
                }
            default:
                {
                    // Only the local copy is incremented, so the field keeps its value and
                    // repeated calls start the same index.
                    position++;
                    playerActivity.startPlayback(position);
                    return unit;
                }
        }
    }
}
