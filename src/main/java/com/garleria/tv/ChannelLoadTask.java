/*
 * Loads a channel's programme guide in two hops, chosen by kind. A kind 0 task checks that its
 * requestId still equals activity.channelInfoRequestId and that the activity is not finishing or
 * destroyed, then queues a kind 1 copy on backgroundExecutor. The kind 1 task calls
 * playlistClient.fetchEpg and uses the fallback value when there is no client, no result or an
 * error. It then posts the list to the UI thread through ChannelTask. Which constructor is called
 * sets kind, and only the argument order tells the two apart.
 */
package com.garleria.tv;

import java.util.List;

import app.epg.Channel;
import app.epg.PlaylistClient;

public final class ChannelLoadTask implements Runnable {
    /**
     * 0 runs the staleness check and hand-off; any other value runs the fetch.
     */
    public final int kind;

    public final int requestId;

    public final PlayerActivity activity;

    public final Channel channel;

    /**
     * Taking requestId first builds kind 0; the constructor taking the activity first builds kind
     * 1.
     */
    public ChannelLoadTask(int requestId, PlayerActivity activity, Channel channel) {
        this.kind = 0;
        this.requestId = requestId;
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public final void run() {
        List result;
        switch (this.kind) {
            case 0: {
                PlayerActivity activity = this.activity;
                int requestId = this.requestId;
                Channel channel = this.channel;
                // A newer request changes channelInfoRequestId, so an outdated selection never
                // starts a fetch.
                if (requestId != activity.channelInfoRequestId || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Moves the network fetch off the current thread with the same three values.
                activity.backgroundExecutor.execute(new ChannelLoadTask(activity, channel, requestId));
                return;
            }
            default: {
                PlayerActivity activity = this.activity;
                int requestId = this.requestId;
                Channel channel = this.channel;
                Object obj;
                try {
                    PlaylistClient playlistClient = activity.playlistClient;
                    if (playlistClient != null) {
                        obj = playlistClient.fetchEpg(channel);
                    } else {
                        obj = null;
                    }
                    // A missing client and a null fetch result end at the same fallback as a
                    // failure.
                    if (obj == null) {
                        obj = c3.s_2.i;
                    }
                } catch (Throwable th) {
                    obj = a.a_2.e(th);
                }
                // A failed fetch falls back to an empty list
                if (obj instanceof b3.g_2) {
                    obj = c3.s_2.i;
                }
                result = (List) obj;
                // The original requestId travels with the list to the UI-thread task.
                activity.runOnUiThread(new ChannelTask(requestId, activity, channel, result));
                return;
            }
        }
    }

    public ChannelLoadTask(PlayerActivity activity, Channel channel, int requestId) {
        this.kind = 1;
        this.activity = activity;
        this.channel = channel;
        this.requestId = requestId;
    }
}
