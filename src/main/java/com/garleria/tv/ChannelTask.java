/*
 * Runs one step of channel and guide loading, chosen by mode. Modes 0, 2 and 4 make a blocking
 * PlaylistClient call (fetchEpg, resolveStream, fetchChannelList), turn any throw into a value,
 * and hand the outcome to the UI thread as a ChannelTask, StreamReadyTask or ErrorReportTask.
 * Modes 1, 3 and 5 apply a result to MainActivity or PlayerActivity. Each of these first compares
 * requestId, and for 1 and 3 the channel id, with the activity's current state, so superseded
 * results are dropped. The chains are 0 into 1, 4 into 5, and 5 into 2. Mode 6 hands a list to the
 * listener held by a B0.b_2 owner.
 */
package com.garleria.tv;

import android.util.SparseBooleanArray;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.epg.Category;
import app.epg.Channel;
import app.epg.EpgRow;
import app.epg.PlayerProOverlay;
import app.epg.PlaylistClient;
import app.epg.ResolvedStream;
import kotlin.jvm.internal.Intrinsics;
import playback.StreamReadyTask;

public final class ChannelTask implements Runnable {
    /**
     * mode picks the branch in run(). The untyped owner, subject and payload are cast differently
     * per mode, so they must be supplied in the shapes that mode expects.
     */
    public final int mode;
    /**
     * Carried from the background step to its UI step. Modes 1, 3 and 5 compare it with a counter
     * on the activity. Mode 6 treats -1 specially.
     */
    public final int requestId;
    public final Object owner;
    public final Object subject;
    public final Object payload;

    /**
     * Builds mode 3, which applies guide rows for channel to PlayerActivity.
     */
    public ChannelTask(int requestId, PlayerActivity activity, Channel channel, List rows) {
        this.mode = 3;
        this.requestId = requestId;
        this.owner = activity;
        this.subject = channel;
        this.payload = rows;
    }

    /**
     * Builds mode 5. Here subject holds the category and payload holds the channel list.
     */
    public ChannelTask(int requestId, PlayerActivity activity, List channels, Category category) {
        this.mode = 5;
        this.requestId = requestId;
        this.owner = activity;
        this.payload = channels;
        this.subject = category;
    }

    /**
     * Builds mode 6, which run() reaches through its default branch.
     */
    public ChannelTask(B0.b_2 owner, int requestId, List items, g1.r_2 subject) {
        this.mode = 6;
        this.owner = owner;
        this.requestId = requestId;
        this.payload = items;
        this.subject = subject;
    }

    /**
     * Builds mode 1, which mode 0 posts with the rows it fetched.
     */
    public ChannelTask(MainActivity activity, int requestId, Channel channel, List rows) {
        this.mode = 1;
        this.owner = activity;
        this.requestId = requestId;
        this.subject = channel;
        this.payload = rows;
    }

    /**
     * Takes mode directly. Modes 0, 2 and 4 read a PlaylistClient from payload. Mode 0 casts owner
     * to MainActivity, and modes 2 and 4 cast it to PlayerActivity.
     */
    public ChannelTask(androidx.appcompat.app.AppCompatActivity activity, PlaylistClient client, Object subject, int requestId, int mode) {
        this.mode = mode;
        this.owner = activity;
        this.payload = client;
        this.subject = subject;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        try {
            int requestId = this.requestId;
            Object subject = this.subject;
            Object payload = this.payload;
            Object owner = this.owner;
            switch (this.mode) {
                case 0: {
                    PlaylistClient client = (PlaylistClient) payload;
                    Channel channel = (Channel) subject;
                    Object result;
                    try {
                        // The fetch runs on whatever thread calls run(). A throw becomes a value
                        // through a.a_2.e instead of escaping.
                        result = client.fetchEpg(channel);
                    } catch (Throwable e) {
                        result = a.a_2.e(e);
                    }
                    c3.s_2 empty = c3.s_2.i;
                    // A b3.g_2 result counts as failure and is replaced by c3.s_2.i, so the mode 1
                    // step is still posted for this channel.
                    List rows = (List) (result instanceof b3.g_2 ? empty : result);
                    MainActivity mainActivity = (MainActivity) owner;
                    // The UI step keeps this requestId so it can check whether the fetch is still
                    // current.
                    mainActivity.runOnUiThread(new ChannelTask(mainActivity, requestId, channel, rows));
                    return;
                }
                case 1: {
                    MainActivity mainActivity = (MainActivity) owner;
                    // The rows are dropped unless the live preview is still fullscreen and no
                    // newer request has changed requestCounter.
                    if (mainActivity.inLivePreviewFullscreen && requestId == mainActivity.requestCounter) {
                        Channel currentChannel = (Channel) c3.k_2.K(mainActivity.channelIndex, mainActivity.channels);
                        String currentId = currentChannel != null ? currentChannel.id : null;
                        Channel channel = (Channel) subject;
                        // The rows are also dropped if the selected channel has changed. When the
                        // lookup yields no current channel, currentId is null.
                        if (Intrinsics.areEqual(currentId, channel.id)) {
                            // Guide timestamps are in seconds, so the millisecond clock is divided
                            // by 1000.
                            long now = System.currentTimeMillis() / 1000L;
                            List rows = (List) payload;
                            Iterator iterator = rows.iterator();
                            int index = 0;
                            // Find the row that is airing now
                            while (true) {
                                if (!iterator.hasNext()) {
                                    index = -1;
                                    break;
                                }
                                EpgRow row = (EpgRow) iterator.next();
                                long start = row.startTimestampSec;
                                // A row qualifies only with start > 0, stop > start and start <=
                                // now < stop. For example, start 100 and stop 200 match now 100
                                // through 199, but not 200. The first qualifying row wins.
                                if (start > 0L) {
                                    long stop = row.stopTimestampSec;
                                    if (stop > start && now < stop && start <= now) {
                                        break;
                                    }
                                }
                                index++;
                            }
                            // When no row is airing, the first row becomes current and the second
                            // becomes next.
                            if (index < 0) {
                                index = 0;
                            }
                            EpgRow currentRow = (EpgRow) c3.k_2.K(index, rows);
                            // Next means the following row in list order, not the next one by
                            // time.
                            index++;
                            EpgRow nextRow = (EpgRow) c3.k_2.K(index, rows);
                            String nowText;
                            if (currentRow == null || (nowText = "Agora: " + MainActivity.formatEpgTimeRange(currentRow) + currentRow.title) == null) {
                                // Mode 1 shows a placeholder here, while mode 3 uses an empty
                                // string.
                                nowText = "Agora: programação indisponível";
                            }
                            String nextConcat = nextRow != null ? "A seguir: " + MainActivity.formatEpgTimeRange(nextRow) + nextRow.title : null;
                            String nextText = nextConcat == null ? "" : nextConcat;
                            // Progress stays -1 when there is no current row, or when its start is
                            // not positive or its stop is not after its start.
                            int progress = -1;
                            if (currentRow != null) {
                                long start = currentRow.startTimestampSec;
                                if (start > 0L) {
                                    long stop = currentRow.stopTimestampSec;
                                    if (stop > start) {
                                        long span = stop - start;
                                        // Example: start 1000, stop 4600, now 1900 gives span 3600
                                        // and elapsed 900, and 900 * 1000 / 3600 = 250. The bounds
                                        // passed are 0..span, then 0..1000.
                                        progress = U.e_2.e((int) (U.e_2.f(now - start, 0L, span) * 1000L / span), 0, 1000);
                                    }
                                }
                            }
                            Object parsed;
                            try {
                                String metadataJson = mainActivity.channelMetadataJson;
                                parsed = new JSONObject(metadataJson);
                            } catch (Throwable e) {
                                parsed = a.a_2.e(e);
                            }
                            // When channelMetadataJson is null or not valid JSON, a fresh object
                            // is used, so the update still happens but earlier keys are lost.
                            JSONObject metadata = (JSONObject) (b3.h.a(parsed) != null ? new JSONObject() : parsed);
                            // epgNow and epgNowText receive the same text.
                            metadata.put("epgNow", nowText);
                            metadata.put("epgNowText", nowText);
                            metadata.put("epgNextText", nextText);
                            metadata.put("epgProgressPermille", progress);
                            String json = metadata.toString();
                            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                            // The merged JSON replaces the activity's stored string, so the next
                            // update starts from it.
                            mainActivity.channelMetadataJson = json;
                            // The OSD shows channel name, now and next texts, and progress for
                            // 4000 ms.
                            mainActivity.showOsd(channel.name, nowText, nextText, progress, 4000L);
                        }
                    }
                    return;
                }
                case 2: {
                    PlaylistClient client = (PlaylistClient) payload;
                    Channel channel = (Channel) subject;
                    Object result;
                    try {
                        // Stream resolution also runs on the calling thread. Mode 5 submits it to
                        // ioExecutor.
                        result = client.resolveStream(channel);
                    } catch (Throwable e) {
                        result = a.a_2.e(e);
                    }
                    boolean failed = result instanceof b3.g_2;
                    PlayerActivity playerActivity = (PlayerActivity) owner;
                    if (!failed) {
                        // On success, the resolved stream goes to StreamReadyTask under the same
                        // requestId.
                        playerActivity.runOnUiThread(new StreamReadyTask(requestId, playerActivity, (ResolvedStream) result));
                    }
                    Throwable error = b3.h.a(result);
                    if (error != null) {
                        // When b3.h.a yields a Throwable, ErrorReportTask receives it with 0 as
                        // its last argument. Mode 4 passes 1.
                        playerActivity.runOnUiThread(new ErrorReportTask(requestId, playerActivity, error, 0));
                    }
                    return;
                }
                case 3: {
                    PlayerActivity playerActivity = (PlayerActivity) owner;
                    // Same stale check as mode 1, but against channelInfoRequestId and with no
                    // fullscreen condition.
                    if (requestId == playerActivity.channelInfoRequestId) {
                        Channel currentChannel = (Channel) c3.k_2.K(playerActivity.currentChannelIndex, playerActivity.channels);
                        String currentId = currentChannel != null ? currentChannel.id : null;
                        Channel channel = (Channel) subject;
                        if (Intrinsics.areEqual(currentId, channel.id)) {
                            long now = System.currentTimeMillis() / 1000L;
                            List rows = (List) payload;
                            Iterator iterator = rows.iterator();
                            int index = 0;
                            // Find the row that is airing now
                            while (true) {
                                if (!iterator.hasNext()) {
                                    index = -1;
                                    break;
                                }
                                EpgRow row = (EpgRow) iterator.next();
                                long start = row.startTimestampSec;
                                if (start > 0L) {
                                    long stop = row.stopTimestampSec;
                                    if (stop > start && now < stop && start <= now) {
                                        break;
                                    }
                                }
                                index++;
                            }
                            if (index < 0) {
                                index = 0;
                            }
                            EpgRow currentRow = (EpgRow) c3.k_2.K(index, rows);
                            index++;
                            EpgRow nextRow = (EpgRow) c3.k_2.K(index, rows);
                            // Unlike mode 1, a missing current row leaves the now-text empty
                            // rather than showing a placeholder.
                            String nowText = currentRow != null ? "Agora: " + PlayerActivity.formatEpgTimeRange(currentRow) + currentRow.title : null;
                            if (nowText == null) {
                                nowText = "";
                            }
                            String nextConcat = nextRow != null ? "A seguir: " + PlayerActivity.formatEpgTimeRange(nextRow) + nextRow.title : null;
                            String nextText = nextConcat != null ? nextConcat : "";
                            int progress = -1;
                            if (currentRow != null) {
                                long start = currentRow.startTimestampSec;
                                if (start > 0L) {
                                    long stop = currentRow.stopTimestampSec;
                                    if (stop > start) {
                                        long span = stop - start;
                                        progress = U.e_2.e((int) (U.e_2.f(now - start, 0L, span) * 1000L / span), 0, 1000);
                                    }
                                }
                            }
                            // Writes into PlayerActivity's metadata object in place. Nothing is
                            // reparsed here.
                            playerActivity.metadata.put("epgNow", nowText);
                            playerActivity.metadata.put("epgNowText", nowText);
                            playerActivity.metadata.put("epgNextText", nextText);
                            playerActivity.metadata.put("epgProgressPermille", progress);
                            PlayerProOverlay overlay = playerActivity.playerProOverlay;
                            if (overlay == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("playerProOverlay");
                                throw null;
                            }
                            // The overlay takes progress in permille, with -1 when unknown, plus
                            // the activity's playerLabel.
                            overlay.updateNowPlaying(channel.name, progress, nowText, nextText, playerActivity.playerLabel);
                        }
                    }
                    return;
                }
                case 4: {
                    PlaylistClient client = (PlaylistClient) payload;
                    Category category = (Category) subject;
                    Object result;
                    try {
                        // Fetches the channel list for the category on the calling thread, turning
                        // failures into values as in mode 0.
                        result = client.fetchChannelList(category);
                    } catch (Throwable e) {
                        result = a.a_2.e(e);
                    }
                    boolean failed = result instanceof b3.g_2;
                    PlayerActivity playerActivity = (PlayerActivity) owner;
                    if (!failed) {
                        List channels = (List) result;
                        // Posts mode 5 with the list and category, keeping requestId.
                        playerActivity.runOnUiThread(new ChannelTask(requestId, playerActivity, channels, category));
                    }
                    Throwable error = b3.h.a(result);
                    if (error != null) {
                        playerActivity.runOnUiThread(new ErrorReportTask(requestId, playerActivity, error, 1));
                    }
                    return;
                }
                case 5: {
                    PlayerActivity playerActivity = (PlayerActivity) owner;
                    int currentRequest = playerActivity.channelSwitchCounter.get();
                    int expectedRequest = this.requestId;
                    // Applies the list only while channelSwitchCounter equals this request and the
                    // activity is alive.
                    if (expectedRequest == currentRequest && !playerActivity.isFinishing() && !playerActivity.isDestroyed()) {
                        List channels = (List) payload;
                        // An empty list shows an error and leaves the existing channels and
                        // indices untouched.
                        if (channels.isEmpty()) {
                            playerActivity.showError("Esta categoria não retornou canais.");
                        } else {
                            // Selection resets to the first channel. previousChannelIndex becomes
                            // -1, so no earlier channel is recorded.
                            playerActivity.channels = channels;
                            playerActivity.currentChannelIndex = 0;
                            playerActivity.overlaySelectedIndex = 0;
                            playerActivity.previousChannelIndex = -1;
                            playerActivity.metadata.put("categoryId", ((Category) subject).id);
                            // c3.k_2.H is called only after the empty check.
                            Channel firstChannel = (Channel) c3.k_2.H(channels);
                            playerActivity.metadata.put("id", firstChannel.id);
                            playerActivity.metadata.put("title", firstChannel.name);
                            playerActivity.metadata.put("poster", firstChannel.icon);
                            PlayerProOverlay overlay = playerActivity.playerProOverlay;
                            if (overlay == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("playerProOverlay");
                                throw null;
                            }
                            // The channel list is shown starting at index 0 for 5000 ms.
                            overlay.showChannelList(playerActivity.channels, playerActivity.currentChannelIndex, 5000L);
                            PlaylistClient client = playerActivity.playlistClient;
                            if (client != null) {
                                // Chains stream resolution for the first channel with the same
                                // requestId, which reaches StreamReadyTask. This is skipped when
                                // playlistClient is null.
                                ChannelTask channelTask = new ChannelTask(playerActivity, client, firstChannel, expectedRequest, 2);
                                playerActivity.ioExecutor.execute(channelTask);
                            }
                        }
                    }
                    return;
                }
                default: {
                    g1.K_2 listener = (g1.K_2) ((B0.b_2) owner).l;
                    List items = (List) payload;
                    // A requestId of -1 hands the whole list to X on listener.g.t. Any other id
                    // goes to h along with the list.
                    if (requestId == -1) {
                        listener.g.t.X(items);
                    } else {
                        listener.g.t.h(requestId, items);
                    }
                    g1.A_2 host = listener.g;
                    new SparseBooleanArray().append(20, true);
                    Object unusedValue = T.V_2.b;
                    // host.p receives the subject after the list has been delivered.
                    host.p((g1.r_2) subject);
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
