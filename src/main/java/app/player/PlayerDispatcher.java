package app.player;

import app.analytics.EventSource;
import app.analytics.MetricsReporter;

import app.client.ApiClient;

import app.codec.CodecInfo;
import app.codec.CodecUtil;
import app.codec.ScoreProvider;

import app.collect.FrozenCollection;
import app.collect.FrozenList;
import app.collect.FrozenListBuilder;

import app.common.Attributes;
import app.common.Format;
import app.common.MediaInfo;
import app.common.PlaybackSettings;
import app.common.PlaybackState;
import app.common.PlayerListener;
import app.common.RequestBuilder;
import app.common.SessionState;
import app.common.TrackGroup;

import app.compat.InputContent;

import app.content.CompatContentBuilder;
import app.content.ContentBuilder;
import app.content.ViewContent;

import app.cue.CueList;

import app.database.ServiceFactory;

import app.engine.FrameCounters;
import app.engine.PlayerHolder;
import app.engine.PlayerImpl;

import app.extractor.CaptionUtil;
import app.extractor.StreamInfo;
import app.extractor.TimestampConverter;

import app.media.MediaHelper;

import app.mp4.Atom;
import app.mp4.ScheduleCallback;

import app.player.ui.TrackSelectionHelper;

import app.session.CallbackTask;
import app.session.ControllerCallback;
import app.session.ControllerInfo;
import app.session.PlayerTask;
import app.session.PlayerWrapper;
import app.session.SessionImpl;
import app.session.SessionResult;
import app.session.SessionStub;
import app.session.SessionTask;

import app.source.LoadData;
import app.source.LoadInfo;

import app.sqlite.OpenHelper;
import app.sqlite.OpenHelperFactory;
import app.sqlite.framework.FrameworkOpenHelper;

import app.text.CueGroup;
import app.text.CueSample;
import app.text.SubtitleSink;

import app.trackselection.SelectionParameters;
import app.trackselection.TrackInfo;
import app.trackselection.TrackInfoFactory;

import app.ts.CaptionReader;

import app.util.Action;
import app.util.ListenerEvent;
import app.util.LogTags;
import app.util.ParsableBytes;

import app.widget.ContentEditText;

import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import androidx.activity.result.ActivityResultCallback;

import com.garleria.tv.PlayerActivity;

import java.io.IOException;

/**
 * Shared implementation of several small callbacks; {@code type} selects which behaviour runs.
 */
public final class PlayerDispatcher implements TimestampConverter, OpenHelperFactory, Action, ListenerEvent, ActivityResultCallback, ScheduleCallback, CallbackTask, SessionTask, PlayerTask, ScoreProvider, TrackInfoFactory {
    public final int type;
    public final Object target;

    public PlayerDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    public PlayerDispatcher(EventSource source, Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Only loadData is kept, and the type is fixed at 14, which invoke reads as LoadData.
     */
    public PlayerDispatcher(EventSource source, LoadInfo loadInfo, LoadData loadData, IOException error, boolean cancelled) {
        this.type = 14;
        this.target = loadData;
    }

    public PlayerDispatcher(EventSource source, Object target, long timeMs) {
        this.type = 15;
        this.target = target;
    }

    @Override
    public void perform(Object obj) {
        switch (this.type) {
            case 3:
                CueGroup cueGroup = (CueGroup) obj;
                SubtitleSink sink = (SubtitleSink) this.target;
                CueSample sample = new CueSample(cueGroup.startTimeUs, ServiceFactory.marshallBundles(cueGroup.cues, cueGroup.durationUs));
                // Every group is stored in samples, but it is only output when no start time is
                // set or the group ends at or after outputStartUs.
                sink.samples.add(sample);
                long outputStartUs = sink.outputStartUs;
                // -9223372036854775807L marks an unset start time
                if (outputStartUs == -9223372036854775807L || cueGroup.endTimeUs >= outputStartUs) {
                    sink.output(sample);
                    return;
                }
                return;
            case 4:
                ((FrozenListBuilder) this.target).add((CueGroup) obj);
                return;
            case 22:
                ((PlayerWrapper) obj).applySettings((PlaybackSettings) this.target);
                return;
            // Any type other than 3, 4 or 22 lands here, so obj must be a PlayerWrapper and target
            // a Surface, which may be null.
            default:
                PlayerWrapper playerWrapper = (PlayerWrapper) obj;
                Surface surface = (Surface) this.target;
                playerWrapper.checkThread();
                PlayerImpl playerImpl = (PlayerImpl) playerWrapper.player;
                playerImpl.verifyThread();
                // Callbacks from the previous surface are removed before the new output is set.
                playerImpl.removeSurfaceCallbacks();
                playerImpl.setVideoOutput(surface);
                // A null surface reports a 0x0 size. A new surface passes -1 for both width and
                // height rather than a measured size.
                int size = surface == null ? 0 : -1;
                playerImpl.onSurfaceSizeChanged(size, size);
                return;
        }
    }

    @Override
    public void invoke(Object obj) {
        switch (this.type) {
            case 6:
                ((PlayerListener) obj).onRequestChanged((RequestBuilder) this.target);
                return;
            case 7:
                ((PlayerListener) obj).onAttributesChanged((Attributes) this.target);
                return;
            case 8:
                ((PlayerListener) obj).onCues((CueList) this.target);
                return;
            case 9:
                ((PlayerListener) obj).onValueChanged(((PlayerHolder) this.target).info.value);
                return;
            case 10:
                ((PlayerListener) obj).onMediaInfoChanged((MediaInfo) this.target);
                return;
            case 12:
                ((MetricsReporter) obj).playbackState = (PlaybackState) this.target;
                return;
            case 13:
                MetricsReporter metricsReporter = (MetricsReporter) obj;
                FrameCounters counters = (FrameCounters) this.target;
                // The totals accumulate across calls and are never reset here.
                metricsReporter.droppedTotal += counters.droppedCount;
                metricsReporter.skippedTotal += counters.skippedCount;
                return;
            case 14:
                ((MetricsReporter) obj).lastDataType = ((LoadData) this.target).dataType;
                return;
            // Types without a case are ignored.
            default:
                return;
        }
    }

    @Override
    public int getScore(Object obj) {
        CodecInfo codecInfo = (CodecInfo) obj;
        Format format = (Format) this.target;
        // Scores 1 only when the codec's MIME type matches the format's sample MIME type or its
        // alternative, and the codec both supports and is compatible with the format. Otherwise it
        // scores 0.
        if ((codecInfo.mimeType.equals(format.sampleMimeType) || codecInfo.mimeType.equals(CodecUtil.getAlternativeMimeType(format)))
                && codecInfo.isFormatSupported(format, false) && codecInfo.isCompatible(format)) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.type) {
            case 17:
                Uri uri = (Uri) obj;
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                int resizeMode = PlayerActivity.DEFAULT_RESIZE_MODE;
                // With a null uri nothing changes.
                if (uri != null) {
                    try {
                        // Flag 1 is the read-URI grant, so read access to the chosen file is kept.
                        // A failure is passed to wrapError and the subtitle is still applied.
                        playerActivity.getContentResolver().takePersistableUriPermission(uri, 1);
                    } catch (Throwable th) {
                        MediaHelper.wrapError(th);
                    }
                    playerActivity.subtitleUri = uri;
                    playerActivity.onPlaybackError("Legenda externa adicionada");
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void run(ControllerCallback callback, int sequence) throws RemoteException {
        callback.sendState(sequence, (SessionState) this.target);
    }

    @Override
    public Object run(SessionImpl session, ControllerInfo controller, int sequence) {
        // Once the session is released, the task does not run and no result is sent for this
        // sequence.
        if (!session.isReleased()) {
            PlayerWrapper playerWrapper = session.playerWrapper;
            ((PlayerTask) this.target).onCompleted(playerWrapper, controller);
            SessionStub.sendResult(session, controller, sequence, new SessionResult(0));
        }
        return v2.u_2.j;
    }

    @Override
    public void onCompleted(PlayerWrapper playerWrapper, ControllerInfo controller) {
        ((Action) this.target).perform(playerWrapper);
    }

    @Override
    public OpenHelper create(TrackSelectionHelper configuration) {
        Context context = (Context) this.target;
        Atom callback = (Atom) configuration.callback;
        String name = (String) configuration.name;
        // A null or empty name is rejected before any helper is built.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new FrameworkOpenHelper(context, name, callback, true, true);
    }

    @Override
    public long toTargetTime(long timeUs) {
        // Example: timeUs 2,000,000 at sampleRate 44,100 gives 88,200, then limited to the range 0
        // to totalSamples - 1. Multiplying before dividing keeps whole-sample precision.
        StreamInfo streamInfo = (StreamInfo) this.target;
        // microseconds to sample index, limited to the last sample
        return LogTags.constrain(timeUs * streamInfo.sampleRate / 1000000L, 0L, streamInfo.totalSamples - 1L);
    }

    @Override
    public void onScheduled(long presentationTimeUs, ParsableBytes data) {
        switch (this.type) {
            case 19:
                CaptionUtil.consume(presentationTimeUs, data, ((CaptionReader) this.target).outputs);
                return;
            default:
                CaptionUtil.consumeAll(presentationTimeUs, data, ((CaptionReader) this.target).outputs);
                return;
        }
    }

    @Override
    public FrozenCollection create(int rendererIndex, TrackGroup group, int[] supports) {
        FrozenListBuilder builder = FrozenList.newBuilder();
        // supports must hold at least group.length entries. One TrackInfo is built per track
        // index, all sharing the same selection parameters.
        for (int index = 0; index < group.length; index++) {
            int support = supports[index];
            builder.add(new TrackInfo(rendererIndex, group, index, (SelectionParameters) this.target, support));
        }
        return builder.build();
    }

    public boolean onCommitContent(ApiClient apiClient, int flags, Bundle bundle) {
        int sdkInt = Build.VERSION.SDK_INT;
        // On API 25 and later with bit 1 of flags set, permission must be granted before the
        // content is used. If the request fails, false is returned and nothing is delivered.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((InputContent) apiClient.wrapped).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((InputContent) apiClient.wrapped).unwrap();
            Bundle extras;
            // The caller's bundle is copied rather than modified. A null bundle becomes an empty
            // one.
            if (bundle == null) {
                extras = new Bundle();
            } else {
                extras = new Bundle(bundle);
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
            bundle = extras;
        }
        InputContent inputContent = (InputContent) apiClient.wrapped;
        ClipData data = new ClipData(inputContent.getDescription(), new ClipData.Item(inputContent.getContentUri()));
        ContentBuilder contentBuilder;
        // Both builders are given the same clip and source 2, so the result differs only by API
        // level.
        if (sdkInt >= 31) {
            contentBuilder = new ApiClient(data, 2);
        } else {
            CompatContentBuilder compatBuilder = new CompatContentBuilder();
            contentBuilder = compatBuilder;
            compatBuilder.clip = data;
            compatBuilder.source = 2;
        }
        contentBuilder.setLinkUri(inputContent.getLinkUri());
        contentBuilder.setExtras(bundle);
        // Returns true only when performReceiveContent returns null.
        return ViewContent.performReceiveContent((ContentEditText) this.target, contentBuilder.build()) == null;
    }
}
