package events;

import playback.session.PlaybackSession;

/**
 * A change applied to the active playback session (SessionTracker.withActiveSession), chosen by
 * kind: 15 counts a rebuffering and marks the session as buffering.
 */
public final class SessionUpdate implements functions.Function1 {
    public final int kind;

    public SessionUpdate(int kind) {
        this.kind = kind;
    }

    @Override
    public Object execute(Object value) {
        PlaybackSession session = (PlaybackSession) value;
        if (kind == 15) {
            session.bufferingCount++;
            session.state = "buffering_media3";
        }
        return b3.l_2.a;
    }
}
