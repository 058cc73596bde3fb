package playback;

import app.epg.ResolvedStream;

import com.garleria.tv.PlayerActivity;

import playback.session.SessionTracker;

/**
 * Last step of a live channel or category switch, on the UI thread: the switched-to channel's
 * resolved stream replaces the attempt list and starts playing. A result of an older switch (a
 * newer one was asked for meanwhile) or one that arrives after the screen closed is dropped.
 */
public final class StreamReadyTask implements Runnable {
    public final int requestId;
    public final PlayerActivity activity;
    public final ResolvedStream stream;

    public StreamReadyTask(int requestId, PlayerActivity activity, ResolvedStream stream) {
        this.requestId = requestId;
        this.activity = activity;
        this.stream = stream;
    }

    @Override
    public void run() {
        PlayerActivity activity = this.activity;
        if (requestId != activity.channelSwitchCounter.get() || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The now/next lines belong to the channel left behind; the new channel's EPG is fetched
        // when its first frame shows.
        activity.metadata.remove("epgNow");
        activity.metadata.remove("epgNowText");
        activity.metadata.remove("epgNextText");
        activity.metadata.remove("epgProgressPermille");
        SessionTracker.finishSession(false);
        String title = activity.metadata.optString("title", activity.getCurrentId());
        SessionTracker.startSession("live", activity.getCurrentId(), title);
        activity.playlist = activity.buildHandoffAttempts(stream.hlsUrl, stream.tsUrl);
        activity.playlistIndex = 0;
        activity.retryCounts.clear();
        activity.resumePositionMs = null;
        activity.playbackError = null;
        activity.startPlayback(0);
    }
}
