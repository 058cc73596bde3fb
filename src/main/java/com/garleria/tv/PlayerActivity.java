/*
 * Runs a full-screen player for a live channel or an on-demand title through a Media3 ExoPlayer,
 * configured from intent extras and a JSON metadata object. onCreate parses the metadata and, for
 * live content, builds the channel and category lists and a PlaylistClient. It then turns the
 * stream and fallback URLs into an ordered, de-duplicated list of PlaybackAttempt (URL, MIME type)
 * pairs, and either adopts a player left in PlayerHandoffHolder or calls startPlayback(0).
 * startPlayback reuses or recreates the player, attaches a PlayerListener for that attempt index,
 * and arms a start timeout for live streams; handlePlaybackFailure restarts the current attempt
 * with a fresh player. dispatchKeyEvent maps remote keys to channel switching, seeking, pausing
 * and the option dialogs. saveLastKnownPosition, the periodic tasks and the lifecycle callbacks
 * record progress and keep the shared PlaybackSession current, with slow work sent to the
 * single-thread ioExecutor.
 */
package com.garleria.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.WindowCompat;

import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.catalog.CatalogRepository;
import app.core.DevicePerformanceProfile;
import app.epg.Category;
import app.epg.Channel;
import app.epg.EpgRow;
import app.epg.PlaybackConfig;
import app.epg.PlayerProOverlay;
import app.epg.PlaylistClient;
import app.epg.StreamEngine;
import app.media.MediaHelper;
import app.player.PlayerDispatcher;
import app.player.ui.TrackSelectionHelper;
import app.tasks.SwitchRunnable;
import binding.PlayerBinding;
import builders.GrowableList;
import callbacks.SessionCallbacks;
import collections.ListUtils;
import compat.CompatActivity;
import compat.DialogBuilder;
import compat.DialogParams;
import core.Failure;
import core.LazyValue;
import core.Results;
import core.ValuePair;
import functions.Action;
import immutable.ArrayFixedList;
import immutable.FixedList;
import insets.InsetsControllerApi23;
import insets.InsetsControllerApi26;
import insets.InsetsControllerApi30;
import insets.InsetsControllerApi35;
import launch.LaunchTarget;
import media.ClippingSpec;
import media.ClippingSpecBuilder;
import media.ConfigBuilder;
import media.ConfigWrapper;
import media.DefaultMediaInfo;
import media.DrmSessionConfig;
import media.DrmSettings;
import media.MediaItemSpec;
import media.MediaMetadataBuilder;
import media.MediaMetadataHolder;
import media.PlaybackErrorInfo;
import media.SourceSpec;
import media.SubtitleItem;
import media.SubtitleTrackBuilder;
import media.TrackItem;
import media.TrackSelectorFactory;
import pip.PipApi31;
import playback.handoff.PlayerHandoff;
import playback.handoff.PlayerHandoffHolder;
import playback.handoff.StreamType;
import playback.session.PlaybackSession;
import playback.session.SessionTracker;
import support.InsetsController;
import support.LaunchSupplier;
import support.RegexMatch;
import text.StringUtils;
import views.DecorViewHandle;

import com.garleria.tv.x.security.PlaylistCredentialStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlayerActivity extends CompatActivity {
    /**
     * Index into channels of the channel now playing. It is set from the parsed start index in
     * onCreate and afterwards changed only by switchChannel, which first copies the old value into
     * previousChannelIndex.
     */
    public int currentChannelIndex;
    /**
     * Row highlighted in the channel list overlay. It moves on its own while the list is browsed,
     * is reset to currentChannelIndex by showChannelList, and becomes the playing channel only
     * when a confirm key is pressed.
     */
    public int overlaySelectedIndex;
    /**
     * Long-press tracking for live confirm keys. The first key-down sets keyLongPressActive,
     * clears keyLongPressHandled and posts longPressRunnable 650 ms later; the key-up clears both
     * flags and removes that post.
     */
    public boolean keyLongPressActive;
    public boolean keyLongPressHandled;
    /**
     * Null between releasePlayer and the next startPlayback or handoff. onStart reads null with a
     * non-empty playlist as the cue to start playback again, and getCurrentPosition and
     * getDuration return 0 while it is null.
     */
    public ExoPlayer exoPlayer;
    /**
     * When true, startPlayback builds a new player even for live content, where it would otherwise
     * reuse the current one. handlePlaybackFailure sets it; startPlayback clears it after creating
     * the player, or when creation throws.
     */
    public boolean recreatePlayer;
    /**
     * Set once in onCreate. It stays false below API 26 and in television UI mode, which keeps
     * onUserLeaveHint from entering picture-in-picture.
     */
    public boolean pipAllowed;
    public PlayerBinding mediaSession;
    /**
     * The one delayed action posted on mainHandler. schedulePendingAction cancels the old one
     * before posting, so at most one is pending at a time.
     */
    public SwitchRunnable pendingAction;
    public int categoryIndex;
    /**
     * Live start timeout armed by startPlayback. It is kept here so cancelRetry can remove it
     * before the next attempt, on error and on release.
     */
    public LiveStartTimeout retryTimeout;
    public PlayerView playerView;
    /**
     * Incremented by every scheduleChannelInfoRefresh. Each ChannelLoadTask is handed the value
     * that was current when it was posted.
     */
    public int channelInfoRequestId;
    public View vlcVideoLayout;
    public Uri subtitleUri;
    public TextView errorText;
    public ProgressBar loadingView;
    public boolean isLive;
    /**
     * Index in playlist of the attempt now playing. handlePlaybackFailure and onStart restart from
     * this index.
     */
    public int playlistIndex;
    /**
     * Used only for its error code name in messages. When it is null the messages fall back to a
     * fixed code.
     */
    public PlaybackErrorInfo playbackError;
    /**
     * Index in 0..4 into resizeModes. onCreate reads it from the "resize_mode" preference and
     * clamps it.
     */
    public int resizeModeIndex;
    /**
     * Seek target in milliseconds for a VOD restart. handlePlaybackFailure and onStart set it only
     * for positions of 10 s or more; applyResumePosition uses it and then nulls it, and a new
     * episode clears it.
     */
    public Long resumePositionMs;
    /**
     * Passed to SessionTracker.finishSession when a session ends. While it is true,
     * saveLastKnownPosition stores nothing.
     */
    public boolean sessionFinished;
    public boolean nextRequested;
    /**
     * Last VOD position above zero that releasePlayer saw; live positions are not kept. onStart
     * turns a value of 10 s or more into a resume target, and advanceToNextEpisode resets it to 0.
     */
    public long lastKnownPosition;
    public boolean nextStarted;
    /**
     * Set when back is pressed while the next-episode panel is visible. While it is true,
     * advanceToNextEpisode returns false without doing anything.
     */
    public boolean nextDismissed;
    /**
     * Set by advanceToNextEpisode as it starts loading. While it is true, later calls return true
     * at once, so repeated key presses cannot start the next episode twice.
     */
    public boolean nextLoading;
    /**
     * The listener now attached to exoPlayer: a PlayerListener from startPlayback, or a
     * HandoffPlayerListener from onCreate. releasePlayer and the reuse path in startPlayback
     * detach it before anything else is attached.
     */
    public TrackSelectorFactory playerListener;
    public LinearLayout nextEpisodePanel;
    public TextView nextEpisodeText;
    public PlayerProOverlay playerProOverlay;
    public View playerProTouchSurface;
    public View playerProChannelUp;
    public View playerProChannelDown;
    public View playerProProgressPanel;
    public SeekBar playerProSeekBar;
    public TextView playerProCurrentTime;
    public TextView playerProDurationTime;
    /**
     * While true, updateProgressPanel still refreshes both time labels but leaves the seek bar's
     * enabled state and progress untouched.
     */
    public boolean seekTracking;
    public PlaylistClient playlistClient;
    /**
     * Ordered PlaybackAttempt list walked by startPlayback. It starts as the shared empty list and
     * is rebuilt in onCreate, on a handoff and for each next episode.
     */
    public List playlist;
    /**
     * The getter casts the lazily built value to DevicePerformanceProfile. Its lowEnd flag sets
     * the live start timeout, and its epgDelayMs sets the channel info delay.
     */
    public final LazyValue deviceProfileLazy;
    /**
     * Emptied by handlePlaybackFailure before each restart.
     */
    public final LinkedHashMap retryCounts;
    /**
     * Passed straight to PlayerView.setResizeMode, indexed by resizeModeIndex.
     */
    public final int[] resizeModes;
    /**
     * Single-thread executor, so EPG prefetches, channel lookups, resume loading and progress
     * saves run one at a time in the order they were submitted. onDestroy lets the queued work
     * finish.
     */
    public final ExecutorService ioExecutor;
    /**
     * Second single-thread executor. onDestroy stops it with shutdownNow, which drops any task
     * still waiting in its queue.
     */
    public final ExecutorService backgroundExecutor;
    public final Handler mainHandler;
    /**
     * Describes the current item. Keys read here include id, title, name, subtitle, poster, next,
     * categoryQueue, categoryIndex and the epg fields. switchChannel and the handoff overwrite
     * parts of it, and advanceToNextEpisode replaces it outright.
     */
    public JSONObject metadata;
    /**
     * Position of the last progress save, or -1 when nothing has been saved for the current item.
     * Unforced saves within 30 s of it are skipped.
     */
    public long lastSavedPosition;
    /**
     * Built on first use. onDestroy checks isInitialized, so it never builds a repository only to
     * shut its writer down.
     */
    public final LazyValue dataSourceLazy;
    /**
     * Lazily computed Boolean behind isAutoResumeEnabled. It gates resume loading, the periodic
     * save ticker and progress saves.
     */
    public final LazyValue autoResumeLazy;
    /**
     * Lazily built PlaybackConfig. It supplies the engine, buffer mode, volume and the preferences
     * that hold the resize mode.
     */
    public final LazyValue configLazy;
    /**
     * Engine name shown in the overlay. startPlayback and the handoff set it to "Media3".
     */
    public String playerLabel;
    public List channels;
    /**
     * Channel index before the last switch, or -1 before any switch. The previous-channel and
     * last-channel keys tune back to it.
     */
    public int previousChannelIndex;
    public final PlayerTask longPressRunnable;
    public List categories;
    /**
     * Counts channel switches. Each ChannelTask carries the count from its own switch.
     */
    public final AtomicInteger channelSwitchCounter;
    /**
     * The document picker launcher is registered in the constructor, so registration comes before
     * the activity is created, as the Activity Result API requires. The key uses the shared
     * request counter, so each registration gets its own name.
     */
    public final androidx.activity.result.c_2 streamLauncher;
    /**
     * Posted 15 s after onCreate, and only for VOD with auto-resume on.
     */
    public final PeriodicTask progressSaveTicker;
    public final PlayerTask forcedSaveTask;
    /**
     * Posted 500 ms after showOverlay for VOD. showOverlay removes any pending post first, so only
     * one is ever queued.
     */
    public final PeriodicTask progressUpdater;

    public PlayerActivity() {
        // One empty list is shared by playlist, channels and categories until onCreate or a later
        // rebuild replaces them.
        List empty = CollectionsKt.emptyList();
        playlist = empty;
        deviceProfileLazy = new LazyValue(new PlayerAction(this, 0));
        retryCounts = new LinkedHashMap<>();
        resizeModes = new int[]{0, 1, 2, 3, 4};
        ioExecutor = Executors.newSingleThreadExecutor();
        backgroundExecutor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        metadata = new JSONObject();
        lastSavedPosition = -1L;
        dataSourceLazy = new LazyValue(new PlayerAction(this, 1));
        autoResumeLazy = new LazyValue(new PlayerAction(this, 2));
        configLazy = new LazyValue(new PlayerAction(this, 3));
        playerLabel = "Media3";
        channels = empty;
        previousChannelIndex = -1;
        longPressRunnable = new PlayerTask(this, 0);
        categories = empty;
        channelSwitchCounter = new AtomicInteger(0);
        ActivityResultContracts.OpenDocument contract = new ActivityResultContracts.OpenDocument();
        PlayerDispatcher callback = new PlayerDispatcher(17, this);
        // The counter gives each registration a unique key within the result registry.
        String key = "activity_rq#" + nextLocalRequestCode.getAndIncrement();
        streamLauncher = resultRegistry.register(key, this, contract, callback);
        progressSaveTicker = new PeriodicTask(this, 0);
        forcedSaveTask = new PlayerTask(this, 1);
        progressUpdater = new PeriodicTask(this, 1);
    }

    public static String guessMimeType(String url) {
        String lowerCase = StringUtils.substringBefore(url, '?').toLowerCase(Locale.ROOT);
        int dot = lowerCase.lastIndexOf('.');
        String extension = dot == -1 ? "" : lowerCase.substring(dot + 1, lowerCase.length());
        switch (extension) {
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "mkv":
            case "mka":
                return "video/x-matroska";
            case "webm":
                return "video/webm";
            case "mov":
                return "video/quicktime";
            case "avi":
                return "video/avi";
            case "flv":
                return "video/x-flv";
            case "m3u8":
                return "application/x-mpegURL";
            case "mpd":
                return "application/dash+xml";
            case "ts":
            case "mpegts":
                return "video/mp2t";
            case "mp3":
                return "audio/mpeg";
            case "m4a":
                return "audio/mp4";
            case "aac":
                return "audio/mp4a-latm";
            case "wav":
                return "audio/wav";
            case "ogg":
            case "oga":
            case "ogv":
                return "audio/ogg";
            default:
                return null;
        }
    }

    public static final void addHandoffCandidates(PlayerActivity activity, String url, ArrayList list) {
        // A blank URL adds nothing, so a missing fallback costs no attempts.
        if (StringUtils.isBlank(url)) {
            return;
        }
        // Every URL gets four attempts, in order: the guessed type, no type (left for the player
        // to detect), HLS and MPEG-TS. This holds whether or not the content is live. The guessed
        // entry can repeat a later one; buildHandoffAttempts removes such duplicates.
        String mimeType = guessMimeType(url);
        list.add(new PlaybackAttempt(url, mimeType));
        list.add(new PlaybackAttempt(url, null));
        list.add(new PlaybackAttempt(url, "application/x-mpegURL"));
        list.add(new PlaybackAttempt(url, "video/mp2t"));
    }

    public static final void markSeriesEpisodeCompleted(PlayerActivity activity) {
        // Does nothing unless auto-resume is on and the metadata holds a non-blank id.
        if (activity.isAutoResumeEnabled() && !StringUtils.isBlank(activity.getCurrentId())) {
            PlaybackSession session = SessionTracker.activeSession.get();
            if (session != null) {
                // The session object is shared through SessionTracker, so its fields are changed
                // under its own lock, as in the other session updates in this class.
                synchronized (session) {
                    session.completed = true;
                    session.state = "completed";
                    session.updatedAtMs = System.currentTimeMillis();
                }
            }
            PlayerTask task = new PlayerTask(activity, 2);
            // Run here, on the player's thread: the task reads the player and the metadata, which the
            // next episode replaces right after; the repository writes in the background.
            task.run();
        }
    }

    public static final void schedulePendingAction(PlayerActivity activity, long delayMs, Action action) {
        // Cancelling first leaves at most one action pending. A negative delay is posted as 0,
        // which runs the action as soon as the main looper reaches it.
        activity.cancelPendingAction();
        SwitchRunnable task = activity.pendingAction = new SwitchRunnable(activity, 29, action);
        activity.mainHandler.postDelayed(task, delayMs < 0L ? 0L : delayMs);
    }

    public static final void addStreamCandidates(PlayerActivity activity, String url, ArrayList list) {
        if (StringUtils.isBlank(url)) {
            return;
        }
        String mimeType = guessMimeType(url);
        list.add(new PlaybackAttempt(url, mimeType));
        list.add(new PlaybackAttempt(url, null));
        if (activity.isLive) {
            list.add(new PlaybackAttempt(url, "application/x-mpegURL"));
            list.add(new PlaybackAttempt(url, "video/mp2t"));
            return;
        }
        list.add(new PlaybackAttempt(url, "video/mp4"));
        list.add(new PlaybackAttempt(url, "video/x-matroska"));
    }

    /** Extracts an "HH:mm" clock time from free text, or "" when none is present. */
    public static String extractClockTime(String text) {
        // Needs two-digit hours and minutes with optional seconds, set off by whitespace or the
        // ends of the text. "Inicio 20:30:15 BRT" yields "20:30", with the seconds dropped. "9:05"
        // and "20:30h" do not match, so they give "". Only the first match is used.
        Pattern pattern = Pattern.compile("(?:^|\\s)(\\d{2}):(\\d{2})(?::\\d{2})?(?:$|\\s)");
        Matcher matcher = pattern.matcher(text);
        RegexMatch match;
        if (!matcher.find(0)) {
            match = null;
        } else {
            match = new RegexMatch(matcher, text);
        }
        if (match == null) {
            return "";
        }
        Object hours = match.getGroupValues().get(1);
        Object minutes = match.getGroupValues().get(2);
        return hours + ":" + minutes;
    }

    public static String formatEpgTimeRange(EpgRow row) {
        // Epoch seconds win when positive; otherwise a clock time is pulled from the row's text.
        // Both ends give "20:00–21:00  " (en dash, two trailing spaces). A start alone gives
        // "20:00  ", and an end alone or nothing gives "". Epoch values are formatted in the
        // device's default time zone.
        DateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        long startEpoch = row.startTimestampSec;
        String start;
        if (startEpoch > 0L) {
            start = format.format(new Date(startEpoch * 1000L));
        } else {
            start = extractClockTime(row.startText);
        }
        long endEpoch = row.stopTimestampSec;
        String end;
        if (endEpoch > 0L) {
            end = format.format(new Date(endEpoch * 1000L));
        } else {
            end = extractClockTime(row.endText);
        }
        if (!StringUtils.isBlank(start) && !StringUtils.isBlank(end)) {
            return start + "\u2013" + end + "  ";
        }
        if (!StringUtils.isBlank(start)) {
            return start.concat("  ");
        }
        return "";
    }

    public static String formatDuration(long seconds) {
        // Negative input counts as 0. 3725 s splits into 1 h, 2 min and 5 s, giving "1:02:05".
        // Under an hour the hours are left out, so 125 s gives "02:05".
        if (seconds < 0L) {
            seconds = 0L;
        }
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0L) {
            return String.format("%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%02d:%02d", minutes, secs);
    }

    public final CatalogRepository getCatalogRepository() {
        // The first call builds the repository through its LazyValue; later calls return the same
        // instance.
        return (CatalogRepository) dataSourceLazy.getValue();
    }

    public final PlaybackConfig getPlaybackConfig() {
        return (PlaybackConfig) configLazy.getValue();
    }

    public final boolean isAutoResumeEnabled() {
        return (Boolean) autoResumeLazy.getValue();
    }

    public final boolean hasNextEpisode() {
        // True only when metadata has a "next" object with a non-blank "url". A missing url reads
        // as "" through optString.
        JSONObject next = metadata.optJSONObject("next");
        String url;
        if (next != null) {
            url = next.optString("url");
        } else {
            url = null;
        }
        return !StringUtils.isBlank(url == null ? "" : url);
    }

    public final ArrayList buildHandoffAttempts(String url, String fallbackUrl) {
        // The primary URL's four attempts come first. The fallback's four are added only when the
        // fallback is non-blank and differs from the primary, so a fallback equal to the primary
        // adds nothing.
        ArrayList list = new ArrayList<>();
        addHandoffCandidates(this, url, list);
        if (!StringUtils.isBlank(fallbackUrl) && !fallbackUrl.equals(url)) {
            addHandoffCandidates(this, fallbackUrl, list);
        }
        HashSet seen = new HashSet<>();
        ArrayList unique = new ArrayList<>();
        int size = list.size();
        int index = 0;
        while (index < size) {
            Object item = list.get(index);
            index++;
            PlaybackAttempt attempt = (PlaybackAttempt) item;
            // Keep the first occurrence of each (url, mimeType) pair, in order. An ".m3u8" URL
            // guesses the HLS type, so the explicit HLS entry is dropped. An unknown extension
            // guesses null, so the plain null entry is dropped.
            if (seen.add(new ValuePair(attempt.url, attempt.mimeType))) {
                unique.add(item);
            }
        }
        return unique;
    }

    public final String getStreamKind() {
        // Case-insensitive. "episode" and "series" map to "series"; any other value, or a missing
        // extra, maps to "movie". The result is the kind handed to SessionTracker.startSession.
        String stringExtra = getIntent().getStringExtra("stream_kind");
        String kind;
        if (stringExtra != null) {
            kind = stringExtra.toLowerCase(Locale.ROOT);
        } else {
            kind = null;
        }
        if (kind != null) {
            switch (kind) {
                case "episode":
                case "series":
                    return "series";
                default:
                    return "movie";
            }
        }
        return "movie";
    }

    public final void moveOverlaySelection(int delta) {
        // With no channels there is nothing to select, and the modulo below would divide by zero.
        if (channels.isEmpty()) {
            return;
        }
        int size = channels.size();
        // The double modulo wraps in both directions. With 12 channels, selection 2 and delta -5:
        // (2 - 5) % 12 = -3, then (-3 + 12) % 12 = 9, so row 9 is highlighted.
        int selected = overlaySelectedIndex = ((overlaySelectedIndex + delta) % size + size) % size;
        playerProOverlay.showChannelList(channels, selected, 0L);
    }

    /** Returns the first attempt after {@code index} whose URL differs from the one at {@code index}. */
    public final Integer findNextAttemptWithOtherUrl(int index) {
        // Null when index is outside playlist or its attempt has no URL.
        PlaybackAttempt attempt = (PlaybackAttempt) ListUtils.getOrNull(index, (List) playlist);
        if (attempt != null) {
            String url = attempt.url;
            if (url != null) {
                Object attempts = playlist;
                int size = ((Collection) attempts).size();
                // The scan runs from the start but only accepts positions after index whose URL
                // differs. With URLs [a, a, a, b, b] and index 1, it returns 3; with index 3
                // nothing qualifies and the result is null.
                int candidate = 0;
                while (true) {
                    if (candidate >= size) {
                        candidate = -1;
                        break;
                    }
                    PlaybackAttempt other = (PlaybackAttempt) ((List) attempts).get(candidate);
                    if (candidate > index && !Objects.equals(other.url, url)) {
                        break;
                    }
                    candidate++;
                }
                Integer result = candidate;
                if (candidate >= 0) {
                    return result;
                }
                return null;
            }
        }
        return null;
    }

    public final void prefetchAdjacentEpg() {
        // Only live playback with a channel list and a PlaylistClient prefetches.
        if (isLive && !channels.isEmpty()) {
            PlaylistClient client = this.playlistClient;
            if (client != null) {
                // The neighbours wrap around. With 50 channels and current 0, they are 49 and 1.
                // distinct merges them when they coincide: with 2 channels both are the other
                // channel, and with 1 channel both are the current one. Only channels whose EPG is
                // not yet cached get a fetch task on ioExecutor.
                int previous = currentChannelIndex - 1;
                for (Number number : (List<Number>) ListUtils.distinct(Arrays.asList(new Integer[]{
                        (channels.size() + previous) % channels.size(),
                        (currentChannelIndex + 1) % channels.size()}))) {
                    int channelIndex = number.intValue();
                    Channel channel = (Channel) channels.get(channelIndex);
                    if (client.cachedEpg(channel.id) == null) {
                        SwitchRunnable task = new SwitchRunnable(this, client, channel);
                        ioExecutor.execute(task);
                    }
                }
            }
        }
    }

    public final void releasePlayer() {
        // Pending actions and the live start timeout are cancelled first, so neither fires against
        // a player that is being torn down.
        cancelPendingAction();
        cancelRetry();
        // Position and duration are read before the player is released, because both getters
        // return 0 once exoPlayer is null.
        long position = getCurrentPosition();
        long duration = getDuration();
        // Only VOD positions above zero are kept for onStart's resume. The session still records
        // the position for live playback.
        if (!isLive && position > 0L) {
            lastKnownPosition = position;
        }
        PlaybackSession session = SessionTracker.activeSession.get();
        if (session != null) {
            synchronized (session) {
                session.positionMs = position;
                session.durationMs = duration;
                session.updatedAtMs = System.currentTimeMillis();
            }
        }
        PlayerBinding binding = mediaSession;
        if (binding != null) {
            binding.release();
        }
        mediaSession = null;
        TrackSelectorFactory listener = this.playerListener;
        if (listener != null) {
            // Listener removal failures are reported through MediaHelper.wrapError and ignored,
            // so release still proceeds.
            try {
                ExoPlayer player = exoPlayer;
                if (player != null) {
                    player.removeListener(listener);
                }
            } catch (Throwable e) {
                MediaHelper.wrapError(e);
            }
        }
        this.playerListener = null;
        // The view is detached before the player is released, and exoPlayer is set to null
        // afterwards so later calls see no player.
        playerView.setPlayer(null);
        ExoPlayer player = exoPlayer;
        if (player != null) {
            player.release();
        }
        exoPlayer = null;
        // Visibility 8 is GONE.
        vlcVideoLayout.setVisibility(8);
    }

    public final void handlePlaybackFailure(String message) {
        long position = getCurrentPosition();
        // Forces startPlayback to build a new player instead of reusing the live one.
        recreatePlayer = true;
        // A VOD position of 10 s or more is kept as the resume target for the restarted player.
        if (!isLive && position >= 10000L) {
            resumePositionMs = position;
        }
        retryCounts.clear();
        StreamEngine engine = getPlaybackConfig().getEngine();
        switch (engine) {
            case VLC:
                {
                    PlaybackErrorInfo error = playbackError;
                    showError("Este conte\u00fado n\u00e3o p\u00f4de ser reproduzido com Media3. A compatibilidade VLC existe somente na variante Caf\u00e9Play Player Pro. C\u00f3digo: "
                            + (error != null ? error.getErrorCodeName() : "STREAM_INCOMPATIVEL") + ".");
                    break;
                }
            default:
                {
                    // The same attempt is tried again, clamped into the playlist. With an empty
                    // playlist the clamp gives 0, startPlayback's range check fails and it shows
                    // its error.
                    int index = playlistIndex;
                    int last = ((List) playlist).size() - 1;
                    startPlayback(RangesKt.coerceIn(index, 0, last < 0 ? 0 : last));
                    break;
                }
        }
        // The optional message is shown as a short toast after the restart has begun.
        if (message != null && !StringUtils.isBlank(message)) {
            Toast.makeText(this, message, 0).show();
        }
    }

    public final void saveLastKnownPosition(boolean force) {
        try {
            // Nothing is saved for live content, once the session is finished, without a player or
            // with auto-resume off.
            if (isAutoResumeEnabled() && !isLive && !sessionFinished && exoPlayer != null) {
                long duration = getDuration();
                long position = getCurrentPosition();
                // Needs a non-blank id and a non-negative position. On top of that, the duration
                // must be known, or the save forced, or the position at least 1 s.
                if (position >= 0L && !StringUtils.isBlank(getCurrentId()) && (duration > 0L || force || position >= 1000L)) {
                    // Unforced saves are throttled to one per 30 s of movement. With the last save
                    // at 60 000 ms, a position of 80 000 is skipped (20 000 apart), but 95 000 is
                    // saved. Seeking back by 30 s or more also triggers a save.
                    if (!force) {
                        long lastSaved = this.lastSavedPosition;
                        if (lastSaved >= 0L && Math.abs(position - lastSaved) < 30000L) {
                            return;
                        }
                    }
                    this.lastSavedPosition = position;
                    SessionTracker.withActiveSession(new PlaybackStateUpdater(position, duration, this));
                    // Serialising and reparsing gives ProgressSaveTask its own copy, so replacing
                    // metadata for the next episode cannot change what gets written.
                    JSONObject object = new JSONObject(metadata.toString());
                    object.put("id", getCurrentId());
                    JSONObject meta = metadata;
                    // The title falls back from title to name to the content id.
                    object.put("title", meta.optString("title", meta.optString("name", getCurrentId())));
                    ProgressSaveTask task = new ProgressSaveTask(this, object, position, duration);
                    ioExecutor.execute(task);
                }
            }
        } catch (Throwable thrown) {
            // JSON errors and any other throwable are rethrown unchanged, without being declared.
            throw sneakyThrow(thrown);
        }
    }

    public final void scheduleChannelInfoRefresh() {
        // The refresh only applies to live playback on a known channel.
        if (isLive && !channels.isEmpty()) {
            List list = channels;
            Channel channel = (Channel) ListUtils.getOrNull(currentChannelIndex, list);
            if (channel != null) {
                // The id is incremented before the task is built, so each task holds a distinct
                // id.
                int requestId = ++channelInfoRequestId;
                Handler handler = mainHandler;
                ChannelLoadTask task = new ChannelLoadTask(requestId, this, channel);
                long delay = ((DevicePerformanceProfile) deviceProfileLazy.getValue()).epgDelayMs;
                // The profile's EPG delay has a floor of 140 ms: 80 becomes 140, and 300 stays
                // 300.
                handler.postDelayed(task, delay < 140L ? 140L : delay);
            }
        }
    }

    public final void showOverlay() {
        String title;
        // For live playback the title is the current channel's name. Otherwise it falls back from
        // title to name to a fixed label.
        if (isLive && !channels.isEmpty()) {
            List list = channels;
            Channel channel = (Channel) ListUtils.getOrNull(currentChannelIndex, list);
            if (channel != null) {
                title = channel.name;
            } else {
                title = null;
            }
            if (title == null) {
                title = "";
            }
        } else {
            JSONObject meta = metadata;
            title = meta.optString("title", meta.optString("name", "Caf\u00e9Play"));
        }
        // Live: now and next EPG texts come from metadata, with epgNowText preferred over epgNow.
        // The progress is shown in permille, with -1 when absent. A channel info refresh is then
        // scheduled.
        if (isLive) {
            String shownTitle = StringUtils.isBlank(title) ? "Caf\u00e9Play" : title;
            JSONObject meta = metadata;
            String epgNow = meta.optString("epgNowText", meta.optString("epgNow", ""));
            String epgNext = metadata.optString("epgNextText", "");
            playerProOverlay.showNowPlaying(shownTitle, metadata.optInt("epgProgressPermille", -1), epgNow, epgNext, playerLabel);
            scheduleChannelInfoRefresh();
            return;
        }
        String shownTitle = StringUtils.isBlank(title) ? "Caf\u00e9Play" : title;
        String subtitle;
        if (isLive) {
            subtitle = metadata.optString("epgNow", "");
        } else {
            // VOD with a known duration shows "position / duration": 65 s into a 5400 s title
            // gives "01:05 / 1:30:00". Without a duration the metadata subtitle is shown instead.
            long positionSeconds = getCurrentPosition() / 1000L;
            long durationSeconds = getDuration() / 1000L;
            if (durationSeconds > 0L) {
                subtitle = formatDuration(positionSeconds) + " / " + formatDuration(durationSeconds);
            } else {
                subtitle = metadata.optString("subtitle", "");
            }
        }
        playerProOverlay.showMessage(shownTitle, subtitle, playerLabel, false, 3500L);
        Handler handler = mainHandler;
        PeriodicTask updater = progressUpdater;
        // The pending updater post is removed before reposting, so repeated calls never queue a
        // second one.
        handler.removeCallbacks(updater);
        if (!isLive) {
            updateProgressPanel();
            handler.postDelayed(updater, 500L);
            return;
        }
        playerProProgressPanel.setVisibility(8);
    }

    public final void showError(String message) {
        // The live start timeout is cancelled so it cannot fire after an error is already on
        // screen. Visibility 8 hides the spinner and 0 shows the text.
        cancelRetry();
        loadingView.setVisibility(8);
        errorText.setText(message);
        errorText.setVisibility(0);
    }

    public final void showChannelList() {
        // Without channels the overlay stays closed and a short toast explains why.
        if (channels.isEmpty()) {
            Toast.makeText(this, "Lista de canais n\u00e3o foi enviada para o player", 0).show();
            return;
        }
        // Browsing always starts from the channel now playing.
        int selected = overlaySelectedIndex = currentChannelIndex;
        playerProOverlay.showChannelList(channels, selected, 0L);
    }

    public final void showTrackSelectionDialog(String title, int trackType, boolean allowDisable) {
        ExoPlayer player = exoPlayer;
        // Without a player no dialog or toast is shown.
        if (player == null) {
            return;
        }
        // The dialog opens only when the player has at least one track group of the requested
        // type; otherwise a "no options" toast is shown.
        FixedList groups = TrackItem.groupsOf(player);
        if (!groups.isEmpty()) {
            int size = groups.size();
            int index = 0;
            while (index < size) {
                Object group = groups.get(index);
                index++;
                if (((TrackItem) group).group.type == trackType) {
                    TrackSelectionHelper helper = new TrackSelectionHelper(this, title, player, trackType);
                    // Adaptive selection is offered only for track type 2, the Media3 video type.
                    // allowDisable decides whether tracks can be turned off.
                    helper.allowAdaptive = trackType == 2;
                    helper.showDisable = allowDisable;
                    Dialog dialog;
                    try {
                        if (false) {
                            throw (ClassNotFoundException) null;
                        }
                        // The dialog is first built reflectively through DialogBuilder with the
                        // inflated track layout, an OK button wired to the helper's listener and a
                        // plain Cancel. ClassNotFoundException leaves dialog null; any other
                        // failure becomes an IllegalStateException.
                        Class<DialogBuilder> builderClass = DialogBuilder.class;
                        Class<Integer> intClass = int.class;
                        Object builder = builderClass.getConstructor(Context.class, intClass).newInstance(this, 0);
                        View view = LayoutInflater.from((Context) DialogBuilder.class.getMethod("getContext")
                                .invoke(builder)).inflate(2131623976, null);
                        PlayerOptionClickListener listener = helper.createTrackView(view);
                        DialogBuilder.class.getMethod("setTitle", CharSequence.class).invoke(builder, title);
                        DialogBuilder.class.getMethod("setView", View.class).invoke(builder, view);
                        DialogBuilder.class.getMethod("setPositiveButton", intClass, DialogInterface.OnClickListener.class)
                                .invoke(builder, android.R.string.ok, listener);
                        DialogBuilder.class.getMethod("setNegativeButton", intClass, DialogInterface.OnClickListener.class)
                                .invoke(builder, android.R.string.cancel, null);
                        dialog = (Dialog) DialogBuilder.class.getMethod("create").invoke(builder);
                    } catch (ClassNotFoundException e) {
                        dialog = null;
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    // The fallback builds the same layout and buttons with the platform
                    // AlertDialog.
                    if (dialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
                        View view = LayoutInflater.from(builder.getContext()).inflate(2131623976, null);
                        PlayerOptionClickListener listener = helper.createTrackView(view);
                        dialog = builder.setTitle(title).setView(view).setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, null).create();
                    }
                    dialog.show();
                    return;
                }
            }
        }
        Toast.makeText(this, "Nenhuma op\u00e7\u00e3o dispon\u00edvel neste conte\u00fado.", 0).show();
    }

    public final void startPlayback(int index) {
        // The StreamEngine.VLC engine is refused before any state changes.
        if (getPlaybackConfig().getEngine() == StreamEngine.VLC) {
            showError("O motor VLC est\u00e1 dispon\u00edvel somente na variante Caf\u00e9Play Player Pro.");
            return;
        }
        // An out-of-range index skips everything below and ends in the error message at the
        // bottom.
        if (index >= 0 && index < ((Collection) playlist).size()) {
            playlistIndex = index;
            playerLabel = "Media3";
            PlaybackSession session = SessionTracker.activeSession.get();
            if (session != null) {
                synchronized (session) {
                    // Attempts are counted from 1 in the session: index 0 is recorded as attempt
                    // 1.
                    session.attempt = index + 1;
                    session.state = "preparing_media3";
                    session.updatedAtMs = System.currentTimeMillis();
                }
            }
            // Timers from the previous attempt are cleared before the new one starts.
            cancelPendingAction();
            cancelRetry();
            DrmSessionConfig noDrm = null;
            playerView.setVisibility(0);
            vlcVideoLayout.setVisibility(8);
            // The spinner is shown and any previous error hidden until the new attempt reports.
            loadingView.setVisibility(0);
            errorText.setVisibility(8);
            PlaybackAttempt attempt = (PlaybackAttempt) ((List) playlist).get(index);
            ExoPlayer player;
            // Only live playback without a pending recreate keeps the current player; VOD always
            // starts from a new one.
            if (isLive && !recreatePlayer) {
                player = exoPlayer;
            } else {
                player = null;
            }
            if (player != null) {
                // On the reuse path, detach the old listener so only the PlayerListener created
                // below gets events from this player.
                TrackSelectorFactory listener = this.playerListener;
                if (listener != null) {
                    try {
                        player.removeListener(listener);
                    } catch (Throwable e) {
                        MediaHelper.wrapError(e);
                    }
                }
                this.playerListener = null;
                playerView.setPlayer(player);
                Log.d("PRIVANIA_PLAYBACK", "Media3 reutilizado para troca/tentativa LIVE sem release");
            } else {
                // releasePlayer also keeps the VOD position and updates the session before the old
                // player goes away.
                releasePlayer();
                ExoPlayer created;
                try {
                    // The player is tuned by the device profile, the configured buffer mode and
                    // whether the stream is live or VOD.
                    created = MediaHelper.createPlayer(this, (DevicePerformanceProfile) deviceProfileLazy.getValue(),
                            getPlaybackConfig().getBufferMode(), isLive ? StreamType.LIVE : StreamType.VOD);
                } catch (Throwable e) {
                    // On failure exoPlayer stays null after releasePlayer, and the flag is cleared
                    // so a later call does not force a rebuild.
                    recreatePlayer = false;
                    Log.e("PRIVANIA_PLAYBACK", "Falha ao criar Media3", e);
                    getPlaybackConfig().getEngine();
                    showError("N\u00e3o foi poss\u00edvel iniciar o player. Reinicie a reprodu\u00e7\u00e3o. Detalhe: "
                            + e.getClass().getSimpleName() + ".");
                    return;
                }
                exoPlayer = created;
                playerView.setPlayer(created);
                // A new media session is bound to each newly created player, and the previous
                // binding is released first.
                PlayerBinding binding = mediaSession;
                if (binding != null) {
                    binding.release();
                }
                SessionCallbacks callbacks = new SessionCallbacks(29);
                Bundle extras = new Bundle();
                Bundle connectionHints = new Bundle();
                ArrayFixedList emptyList = ArrayFixedList.EMPTY;
                LaunchSupplier launchSupplier = new LaunchSupplier(new LaunchTarget(this));
                mediaSession = new PlayerBinding(this, created, emptyList, emptyList, emptyList, callbacks, extras,
                        connectionHints, launchSupplier);
                player = created;
            }
            recreatePlayer = false;
            // Each attempt gets its own listener, which knows the index it was started for.
            PlayerListener playbackListener = new PlayerListener(this, player, index);
            this.playerListener = playbackListener;
            ExoPlayer impl = player;
            impl.addListener(playbackListener);
            // The configured volume is reapplied on every attempt, including a reused player.
            impl.setVolume(getPlaybackConfig().getVolume());
            JSONObject meta = metadata;
            // The title falls back from title to name to id. The subtitle text differs between
            // live and VOD.
            String title = meta.optString("title", meta.optString("name", getCurrentId()));
            MediaMetadataBuilder metadataBuilder = new MediaMetadataBuilder();
            metadataBuilder.title = title;
            metadataBuilder.subtitle = isLive ? "Canal ao vivo" : "PrivaNia";
            MediaMetadataHolder mediaMetadata = new MediaMetadataHolder(metadataBuilder);
            ClippingSpecBuilder clippingBuilder = new ClippingSpecBuilder();
            DrmSettings drmSettings = new DrmSettings();
            List streamKeys = Collections.EMPTY_LIST;
            FixedList subtitles = ArrayFixedList.EMPTY;
            ConfigBuilder liveConfigBuilder = new ConfigBuilder();
            DefaultMediaInfo requestInfo = DefaultMediaInfo.EMPTY;
            Uri uri = Uri.parse(attempt.url);
            String mimeType = attempt.mimeType;
            Uri subtitleSource = subtitleUri;
            if (subtitleSource != null) {
                SubtitleTrackBuilder subtitleBuilder = new SubtitleTrackBuilder(subtitleSource);
                String subtitleText = subtitleSource.toString();
                String subtitlePath = StringUtils.substringBefore(subtitleText, '?').toLowerCase(Locale.ROOT);
                subtitleBuilder.mimeType = MimeTypes.normalizeMimeType(subtitlePath.endsWith(".vtt") ? "text/vtt"
                        : !subtitlePath.endsWith(".ssa") && !subtitlePath.endsWith(".ass")
                        ? !subtitlePath.endsWith(".ttml") && !subtitlePath.endsWith(".xml") ? "application/x-subrip"
                        : "application/ttml+xml" : "text/x-ssa");
                // Flag 1 is the Media3 default selection flag, so the side-loaded subtitle is
                // preferred when tracks are chosen.
                subtitleBuilder.selectionFlags = 1;
                subtitles = FixedList.copyOf(com.bumptech.glide.d.n(new SubtitleItem(subtitleBuilder)));
            }
            if (isLive) {
                // Live items get a fresh live configuration; VOD keeps the plain builder.
                ConfigBuilder defaultLiveBuilder = new ConfigBuilder();
                liveConfigBuilder = new ConfigWrapper(defaultLiveBuilder).toBuilder();
            }
            // A license URI without a scheme UUID fails this check. A DRM session config is
            // attached only when a scheme is set; otherwise the noDrm null is used.
            Assertions.checkState(drmSettings.licenseUri == null || drmSettings.schemeUuid != null);
            SourceSpec source = uri != null
                    ? new SourceSpec(uri, mimeType, drmSettings.schemeUuid != null ? new DrmSessionConfig(drmSettings) : noDrm,
                    null, streamKeys, null, subtitles, -9223372036854775807L) : null;
            MediaItemSpec mediaItem = new MediaItemSpec("", new ClippingSpec(clippingBuilder), source,
                    new ConfigWrapper(liveConfigBuilder), mediaMetadata, requestInfo);
            // After prepare, setPlayWhenReady(true) starts playback as soon as enough media is
            // buffered.
            player.setMediaItem(mediaItem.item);
            impl.prepare();
            impl.setPlayWhenReady(true);
            cancelRetry();
            // Live streams must start within 16 s on low-end devices or 20 s otherwise. The
            // timeout is kept in retryTimeout so the next attempt, an error or a release can
            // cancel it.
            if (isLive) {
                long timeoutMs;
                if (((DevicePerformanceProfile) deviceProfileLazy.getValue()).lowEnd) {
                    timeoutMs = 16000L;
                } else {
                    timeoutMs = 20000L;
                }
                LiveStartTimeout timeout = retryTimeout = new LiveStartTimeout(this, index, timeoutMs);
                mainHandler.postDelayed(timeout, timeoutMs);
            }
            // On the reuse path this stores the same instance again.
            exoPlayer = player;
            return;
        }
        // Reached only when index is outside the playlist.
        getPlaybackConfig().getEngine();
        PlaybackErrorInfo error = playbackError;
        showError("N\u00e3o foi poss\u00edvel reproduzir este conte\u00fado com Media3. C\u00f3digo: "
                + (error != null ? error.getErrorCodeName() : "STREAM_INCOMPATIVEL") + ".");
    }

    public final boolean advanceToNextEpisode() {
        // Returns true when the key is used: either loading is already under way, or this call
        // starts the next episode. It returns false when the user dismissed the panel or no next
        // URL exists.
        if (!nextDismissed) {
            if (nextLoading) {
                return true;
            }
            JSONObject next = metadata.optJSONObject("next");
            if (next != null) {
                String url = StringUtils.trim(next.optString("url")).toString();
                if (!StringUtils.isBlank(url)) {
                    nextLoading = true;
                    JSONObject nextMetadata = next.optJSONObject("metadata");
                    // The next episode's own metadata replaces the current one, or an empty object
                    // when absent. getCurrentId below therefore returns the new episode's id.
                    metadata = nextMetadata == null ? new JSONObject() : nextMetadata;
                    // Release the old player and close its session before starting the new one,
                    // so the two sessions never overlap and the old position stays with the old one.
                    releasePlayer();
                    SessionTracker.finishSession(sessionFinished);
                    String streamKind = getStreamKind();
                    String currentId = getCurrentId();
                    JSONObject meta = metadata;
                    String title = meta.optString("title", meta.optString("name", getCurrentId()));
                    SessionTracker.startSession(streamKind, currentId, title);
                    // Unlike onCreate, each URL gets a single attempt with its guessed type. The
                    // fallback comes second and only when it differs from the main URL.
                    GrowableList attempts = com.bumptech.glide.d.f();
                    attempts.add(new PlaybackAttempt(url, guessMimeType(url)));
                    String fallbackUrl = StringUtils.trim(next.optString("fallbackUrl")).toString();
                    if (!StringUtils.isBlank(fallbackUrl) && !fallbackUrl.equals(url)) {
                        attempts.add(new PlaybackAttempt(fallbackUrl, guessMimeType(fallbackUrl)));
                    }
                    playlist = com.bumptech.glide.d.a(attempts);
                    // Position, save and next-episode state are reset so nothing from the previous
                    // episode leaks into the new one. nextLoading is left set here.
                    playlistIndex = 0;
                    lastKnownPosition = 0L;
                    lastSavedPosition = -1L;
                    resumePositionMs = null;
                    sessionFinished = false;
                    nextRequested = false;
                    nextStarted = false;
                    nextDismissed = false;
                    nextEpisodePanel.setVisibility(8);
                    startPlayback(0);
                    // A follow-up task runs 750 ms after playback is started.
                    mainHandler.postDelayed(new PlayerTask(this, 3), 750L);
                    return true;
                }
            }
        }
        return false;
    }

    public final void skipChannel(int offset) {
        // Returning early also keeps the modulo below from dividing by zero.
        if (channels.isEmpty()) {
            return;
        }
        int size = channels.size();
        // The offset wraps around the list: with 50 channels, current 45 and +10, (45 + 10) % 50 =
        // 5.
        switchChannel(((currentChannelIndex + offset) % size + size) % size);
    }

    public final void switchChannel(int index) {
        try {
            // Only live playback reacts, and only for an in-range index different from the current
            // one; anything else is a silent no-op.
            if (isLive && index >= 0 && index < channels.size()) {
                int current = currentChannelIndex;
                if (index != current) {
                    // The old index is saved first, so the last-channel key can return to it.
                    previousChannelIndex = current;
                    currentChannelIndex = index;
                    Channel channel = (Channel) channels.get(index);
                    // Metadata is pointed at the new channel right away, so the overlay, progress
                    // records and session use the new id and title.
                    metadata.put("id", channel.id);
                    JSONObject meta = metadata;
                    String name = channel.name;
                    meta.put("title", name);
                    metadata.put("poster", channel.poster);
                    // A "tuning" message is shown for 2.5 s while the stream is looked up.
                    playerProOverlay.showMessage(name, "Sintonizando...", playerLabel, true, 2500L);
                    // Each switch gets a new number, and the lookup itself runs as a ChannelTask
                    // on ioExecutor. Without a PlaylistClient, only the metadata and the overlay
                    // change.
                    int switchId = channelSwitchCounter.incrementAndGet();
                    PlaylistClient client = this.playlistClient;
                    if (client != null) {
                        ChannelTask task = new ChannelTask(this, client, channel, switchId, 2);
                        ioExecutor.execute(task);
                        return;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void togglePlayPause() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            // playWhenReady is tested rather than isPlaying, so a player that is buffering counts
            // as playing and gets paused. Pausing forces a progress save.
            if (player.getPlayWhenReady()) {
                player.pause();
                saveLastKnownPosition(true);
                return;
            }
            player.play();
        }
    }

    public final void updateProgressPanel() {
        // Live content has no seekable progress, so the panel is hidden.
        if (isLive) {
            playerProProgressPanel.setVisibility(8);
            return;
        }
        playerProProgressPanel.setVisibility(0);
        // Negative values are clamped to 0. An unknown duration leaves the position unbounded.
        long duration = getDuration();
        if (duration < 0L) {
            duration = 0L;
        }
        long position = getCurrentPosition();
        if (position < 0L) {
            position = 0L;
        }
        long limit;
        if (duration > 0L) {
            limit = duration;
        } else {
            limit = Long.MAX_VALUE;
        }
        if (position > limit) {
            position = limit;
        }
        // An unknown duration shows "--:--", disables the bar and sets it to 0.
        playerProCurrentTime.setText(formatDuration(position / 1000L));
        playerProDurationTime.setText(duration > 0L ? formatDuration(duration / 1000L) : "--:--");
        if (!seekTracking) {
            playerProSeekBar.setEnabled(duration > 0L);
            // The bar is scaled to 0..1000. 1 800 000 ms into 5 400 000 ms gives 1 800 000 × 1000
            // / 5 400 000 = 333.
            playerProSeekBar.setProgress(duration > 0L ? RangesKt.coerceIn((int) (position * 1000L / duration), 0, 1000) : 0);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back (4) and escape (111) are handled at the end; every other key goes through the
        // branches below.
        if (event.getKeyCode() != 4 && event.getKeyCode() != 111) {
            // The confirm keys are DPAD_CENTER, ENTER, BUTTON_A and NUMPAD_ENTER.
            int confirmKey = event.getKeyCode() != 23 && event.getKeyCode() != 66 && event.getKeyCode() != 160
                    && event.getKeyCode() != 96 ? 0 : 1;
            boolean live = isLive;
            Handler handler = mainHandler;
            PlayerTask longPress = longPressRunnable;
            // In live mode, releasing a confirm key ends the long-press tracking that its key-down
            // started, and consumes the event.
            if (live && confirmKey != 0 && event.getAction() == 1) {
                keyLongPressActive = false;
                handler.removeCallbacks(longPress);
                keyLongPressHandled = false;
                return true;
            }
            // Past this point only key-down events are handled; other actions go to the default
            // dispatch.
            if (event.getAction() != 0) {
                return super.dispatchKeyEvent(event);
            }
            liveKeys: {
                if (isLive) {
                    // While the channel list is visible, the keys browse it. Confirm tunes to the
                    // highlighted row, or just reshows the channel info when that row is already
                    // playing. Page up and down move by 5, channel or dpad up and down move by 1,
                    // and left closes the list. Other keys fall through to the live key map.
                    if (playerProOverlay.channelListPanel.getVisibility() == 0) {
                        int keyCode = event.getKeyCode();
                        if (keyCode == 23 || keyCode == 66 || keyCode == 96 || keyCode == 160) {
                            int size = channels.size();
                            int selected = overlaySelectedIndex;
                            if (selected >= 0 && selected < size) {
                                playerProOverlay.hide();
                                if (selected == currentChannelIndex) {
                                    showOverlay();
                                    return true;
                                }
                                switchChannel(selected);
                                return true;
                            }
                            // The key is still consumed when the highlighted row is outside the
                            // list.
                            return true;
                        }
                        if (keyCode == 92) {
                            moveOverlaySelection(-5);
                            return true;
                        }
                        if (keyCode == 93) {
                            moveOverlaySelection(5);
                            return true;
                        }
                        if (keyCode == 166) {
                            moveOverlaySelection(-1);
                            return true;
                        }
                        if (keyCode == 167) {
                            moveOverlaySelection(1);
                            return true;
                        }
                        switch (keyCode) {
                            case 19:
                                moveOverlaySelection(-1);
                                return true;
                            case 20:
                                moveOverlaySelection(1);
                                return true;
                            case 21:
                                playerProOverlay.hide();
                                return true;
                            default:
                                break;
                        }
                    }
                    int keyCode = event.getKeyCode();
                    // Live key map. Guide and left open the channel list. Page up and down skip 10
                    // channels, and channel or dpad up and down skip 1. Media-previous,
                    // last-channel and right go back to the previous channel. Confirm keys start
                    // the long-press timer. Any other key falls through to the general handling
                    // below.
                    longPressStart: {
                        if (keyCode != 66) {
                            if (keyCode != 88) {
                                if (keyCode == 96 || keyCode == 160) {
                                    break longPressStart;
                                }
                                if (keyCode == 172) {
                                    showChannelList();
                                    return true;
                                }
                                if (keyCode != 229) {
                                    if (keyCode == 92) {
                                        skipChannel(-10);
                                        return true;
                                    }
                                    if (keyCode == 93) {
                                        skipChannel(10);
                                        return true;
                                    }
                                    if (keyCode == 166) {
                                        skipChannel(-1);
                                        return true;
                                    }
                                    if (keyCode == 167) {
                                        skipChannel(1);
                                        return true;
                                    }
                                    switch (keyCode) {
                                        case 19:
                                            skipChannel(-1);
                                            return true;
                                        case 20:
                                            skipChannel(1);
                                            return true;
                                        case 21:
                                            showChannelList();
                                            return true;
                                        case 22:
                                            break;
                                        case 23:
                                            break longPressStart;
                                        default:
                                            break liveKeys;
                                    }
                                }
                            }
                            // Media-previous, last-channel and right jump back to the previous channel.
                            int size = channels.size();
                            int previous = previousChannelIndex;
                            if (previous >= 0 && previous < size) {
                                switchChannel(previous);
                                return true;
                            }
                            Toast.makeText(this, "Ainda n\u00e3o h\u00e1 canal anterior", 0).show();
                            return true;
                        }
                    }
                    // Only the first key-down starts the 650 ms long-press timer and shows the
                    // overlay; auto-repeats are consumed without restarting it.
                    if (event.getRepeatCount() == 0) {
                        keyLongPressActive = true;
                        keyLongPressHandled = false;
                        handler.removeCallbacks(longPress);
                        handler.postDelayed(longPress, 650L);
                        showOverlay();
                        return true;
                    }
                    return true;
                }
            }
            // General key map, used for VOD and for live keys not handled above. Play/pause
            // toggles, play and pause act directly, and pause also forces a save. Left or rewind
            // seeks back 10 s, while right or fast-forward seeks ahead 10 s. Media-next starts the
            // next episode, previous and last-channel return to the previous live channel, menu,
            // info and settings open the options menu, and confirm keys end at the bottom.
            // Unlisted keys go to the default dispatch.
            int keyCode = event.getKeyCode();
            centerKey: {
                if (keyCode != 66) {
                    if (keyCode != 82) {
                        if (keyCode == 85) {
                            togglePlayPause();
                            showOverlay();
                            return true;
                        }
                        if (keyCode == 96 || keyCode == 160) {
                            break centerKey;
                        }
                        if (keyCode != 165 && keyCode != 176) {
                            previousChannel: {
                                if (keyCode != 229) {
                                    if (keyCode != 126) {
                                        if (keyCode != 127) {
                                            rewind: {
                                                switch (keyCode) {
                                                    case 21:
                                                        break rewind;
                                                    case 22:
                                                        break;
                                                    case 23:
                                                        break centerKey;
                                                    default:
                                                        switch (keyCode) {
                                                            case 87:
                                                                if (!isLive && hasNextEpisode()) {
                                                                    advanceToNextEpisode();
                                                                    return true;
                                                                }
                                                                return true;
                                                            case 88:
                                                                break previousChannel;
                                                            case 89:
                                                                break rewind;
                                                            case 90:
                                                                break;
                                                            default:
                                                                return super.dispatchKeyEvent(event);
                                                        }
                                                        break;
                                                }
                                                if (!isLive) {
                                                    long target = getCurrentPosition() + 10000L;
                                                    ExoPlayer player = exoPlayer;
                                                    if (player != null) {
                                                        player.seekTo(player.getCurrentMediaItemIndex(), target);
                                                    }
                                                }
                                                showOverlay();
                                                return true;
                                            }
                                            // The rewind target is floored at 0: 4 s into a title,
                                            // it seeks to 0. In live mode seeking is skipped and
                                            // only the overlay is shown.
                                            if (!isLive) {
                                                long target = getCurrentPosition() - 10000L;
                                                if (target < 0L) {
                                                    target = 0L;
                                                }
                                                ExoPlayer player = exoPlayer;
                                                if (player != null) {
                                                    player.seekTo(player.getCurrentMediaItemIndex(), target);
                                                }
                                            }
                                            showOverlay();
                                            return true;
                                        }
                                        ExoPlayer player = exoPlayer;
                                        if (player != null) {
                                            player.pause();
                                        }
                                        saveLastKnownPosition(true);
                                        showOverlay();
                                        return true;
                                    }
                                    ExoPlayer player = exoPlayer;
                                    if (player != null) {
                                        player.play();
                                    }
                                    showOverlay();
                                    return true;
                                }
                            }
                            // switchChannel ignores an out-of-range or unchanged index, so this
                            // check only needs the lower bound.
                            if (isLive) {
                                int previous = previousChannelIndex;
                                if (previous >= 0) {
                                    switchChannel(previous);
                                    return true;
                                }
                            }
                            return true;
                        }
                    }
                    // Menu, info and settings keys open the options menu.
                    ArrayList labels = new ArrayList<>();
                    ArrayList actions = new ArrayList<>();
                    if (isLive) {
                        PlayerAction channelListAction = new PlayerAction(this, 4);
                        labels.add("Lista de canais");
                        actions.add(channelListAction);
                        if (!categories.isEmpty()) {
                            PlayerAction categoryAction = new PlayerAction(this, 12);
                            labels.add("Trocar categoria");
                            actions.add(categoryAction);
                        }
                        PlayerAction epgAction = new PlayerAction(this, 13);
                        labels.add("EPG agora / pr\u00f3ximo");
                        actions.add(epgAction);
                    }
                    if (exoPlayer != null) {
                        PlayerAction audioAction = new PlayerAction(this, 14);
                        labels.add("\u00c1udio");
                        actions.add(audioAction);
                        PlayerAction subtitleAction = new PlayerAction(this, 15);
                        labels.add("Legendas");
                        actions.add(subtitleAction);
                        PlayerAction qualityAction = new PlayerAction(this, 16);
                        labels.add("Qualidade do v\u00eddeo");
                        actions.add(qualityAction);
                    }
                    PlayerAction externalSubtitleAction = new PlayerAction(this, 17);
                    labels.add("Legenda externa");
                    actions.add(externalSubtitleAction);
                    if (!isLive) {
                        PlayerAction speedAction = new PlayerAction(this, 5);
                        labels.add("Velocidade");
                        actions.add(speedAction);
                    }
                    PlayerAction volumeAction = new PlayerAction(this, 6);
                    labels.add("Volume interno");
                    actions.add(volumeAction);
                    PlayerAction aspectAction = new PlayerAction(this, 7);
                    labels.add("Propor\u00e7\u00e3o da tela");
                    actions.add(aspectAction);
                    PlayerAction engineAction = new PlayerAction(this, 8);
                    labels.add("Motor do player");
                    actions.add(engineAction);
                    PlayerAction bufferAction = new PlayerAction(this, 9);
                    labels.add("Buffer");
                    actions.add(bufferAction);
                    if (!isLive && hasNextEpisode()) {
                        PlayerAction nextEpisodeAction = new PlayerAction(this, 10);
                        labels.add("Pr\u00f3ximo epis\u00f3dio");
                        actions.add(nextEpisodeAction);
                    }
                    PlayerAction technicalInfoAction = new PlayerAction(this, 11);
                    labels.add("Informa\u00e7\u00f5es t\u00e9cnicas");
                    actions.add(technicalInfoAction);
                    DialogBuilder builder = new DialogBuilder(this).setTitle("Caf\u00e9Play Player Pro");
                    CharSequence[] items = (CharSequence[]) labels.toArray(new String[0]);
                    PlayerDialogClickListener listener = new PlayerDialogClickListener(0, actions);
                    DialogParams params = builder.params;
                    params.items = items;
                    params.itemClickListener = listener;
                    builder.setDismissButton("Fechar");
                    builder.show();
                    return true;
                }
            }
            // Reached by confirm keys outside live mode. A visible next-episode panel with a next
            // URL starts the next episode; otherwise the key toggles pause and shows the overlay.
            if (nextEpisodePanel.getVisibility() == 0 && hasNextEpisode()) {
                advanceToNextEpisode();
                return true;
            }
            togglePlayPause();
            showOverlay();
            return true;
        }
        // Back acts only on key-up, and both the down and up events are consumed. A visible
        // next-episode panel is dismissed first, then the overlay is hidden. Only when neither
        // applies does the press reach the back dispatcher.
        if (event.getAction() == 1) {
            if (nextEpisodePanel.getVisibility() == 0) {
                nextDismissed = true;
                nextEpisodePanel.setVisibility(8);
                return true;
            }
            if (!playerProOverlay.hide()) {
                onBackPressedDispatcher.onBackPressed();
            }
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            setContentView(2131623965);
            // Flag 128 is FLAG_KEEP_SCREEN_ON, which stops the screen from sleeping during
            // playback.
            getWindow().addFlags(128);
            hideSystemUi();
            playerView = (PlayerView) findViewById(2131427697);
            vlcVideoLayout = findViewById(2131427798);
            errorText = (TextView) findViewById(2131427473);
            loadingView = (ProgressBar) findViewById(2131427632);
            nextEpisodePanel = (LinearLayout) findViewById(2131427657);
            nextEpisodeText = (TextView) findViewById(2131427658);
            playerProOverlay = new PlayerProOverlay(findViewById(2131427696));
            this.playerProTouchSurface = findViewById(2131427695);
            this.playerProChannelUp = findViewById(2131427680);
            this.playerProChannelDown = findViewById(2131427677);
            playerProProgressPanel = findViewById(2131427690);
            this.playerProSeekBar = (SeekBar) findViewById(2131427691);
            playerProCurrentTime = (TextView) findViewById(2131427681);
            playerProDurationTime = (TextView) findViewById(2131427682);
            playerProTouchSurface.setOnClickListener(new ControlClickListener(this, 0));
            playerProChannelUp.setOnClickListener(new ControlClickListener(this, 1));
            playerProChannelDown.setOnClickListener(new ControlClickListener(this, 2));
            playerProSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
            // A stored value outside 0..4 is clamped before it indexes resizeModes.
            int resizeMode = resizeModeIndex = RangesKt.coerceIn(getPlaybackConfig().prefs.getInt("resize_mode", 0), 0, 4);
            playerView.setResizeMode(resizeModes[resizeMode]);
            // isLive is fixed here, before the URL candidates, channel lists and session are set
            // up, all of which depend on it.
            isLive = StringsKt.equals(getIntent().getStringExtra("stream_kind"), "live", true);
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 26) {
                Object systemService = getSystemService("uimode");
                UiModeManager manager;
                if (systemService instanceof UiModeManager) {
                    manager = (UiModeManager) systemService;
                } else {
                    manager = null;
                }
                Integer modeType;
                if (manager != null) {
                    modeType = manager.getCurrentModeType();
                } else {
                    modeType = null;
                }
                // Picture-in-picture is only offered outside TV mode.
                boolean allowPip;
                if (modeType == null || modeType.intValue() != 4) {
                    allowPip = true;
                } else {
                    allowPip = false;
                }
                pipAllowed = allowPip;
                if (allowPip) {
                    // Picture-in-picture uses a 16:9 aspect ratio. API 31 and later get extra
                    // settings through PipApi31.
                    PictureInPictureParams.Builder builder = PipParams.newBuilder().setAspectRatio(new Rational(16, 9));
                    if (sdk >= 31) {
                        PipApi31.configure(builder);
                    }
                    setPictureInPictureParams(builder.build());
                }
            }
            String deviceMac = getIntent().getStringExtra("playback_device_mac");
            if (deviceMac != null) {
                StringUtils.trim(deviceMac).toString();
            }
            String deviceKey = getIntent().getStringExtra("playback_device_key");
            if (deviceKey != null) {
                StringUtils.trim(deviceKey).toString();
            }
            Object parsedMetadata;
            try {
                // A missing or blank extra parses as "{}". Invalid JSON is caught and turned into
                // a failure value, which leaves metadata as an empty object.
                String metadataJson = getIntent().getStringExtra("playback_metadata_json");
                if (metadataJson == null) {
                    metadataJson = "";
                }
                String json = StringUtils.isBlank(metadataJson) ? "{}" : metadataJson;
                parsedMetadata = new JSONObject(json);
            } catch (Throwable e) {
                parsedMetadata = MediaHelper.wrapError(e);
            }
            metadata = (JSONObject) (Results.exceptionOf(parsedMetadata) != null ? new JSONObject() : parsedMetadata);
            if (isLive) {
                SharedPreferences sharedPreferences = getSharedPreferences("privania_license_v14", 0);
                String baseUrl = sharedPreferences.getString("playlist_base_url", "");
                String trimmedBaseUrl = StringUtils.trimEnd(StringUtils.trim(baseUrl == null ? "" : baseUrl).toString(), '/');
                String username = sharedPreferences.getString("playlist_username", "");
                String trimmedUsername = StringUtils.trim(username == null ? "" : username).toString();
                String password = PlaylistCredentialStore.INSTANCE.getPassword(this, sharedPreferences);
                PlaylistClient client = new PlaylistClient(trimmedBaseUrl, trimmedUsername, password);
                // The parser returns the channel list together with the index to start on.
                ValuePair parsed = PlaylistClient.parseChannelList(metadata);
                List parsedChannels = (List) parsed.first;
                int startIndex = ((Number) parsed.second).intValue();
                JSONObject meta = metadata;
                // A category id is read from "id", then "category_id", and trimmed. Blank ids and
                // "__favorites__" are skipped. The name falls back from "name" to "category_name"
                // to "Categoria".
                JSONArray array = meta.optJSONArray("categoryQueue");
                if (array == null) {
                    array = new JSONArray();
                }
                int length = array.length();
                ArrayList parsedCategories = new ArrayList<>(length);
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        String rawId = object.optString("id", object.optString("category_id", ""));
                        String categoryId = StringUtils.trim(rawId).toString();
                        if (!StringUtils.isBlank(categoryId) && !categoryId.equals("__favorites__")) {
                            String name = object.optString("name", object.optString("category_name", "Categoria"));
                            parsedCategories.add(new Category(categoryId, name));
                        }
                    }
                }
                // The requested category is clamped into the parsed list: 7 with three categories
                // becomes 2. An empty list gives 0.
                int requestedCategory = meta.optInt("categoryIndex", 0);
                int lastCategory = parsedCategories.size() - 1;
                int clampedCategory = RangesKt.coerceIn(requestedCategory, 0, lastCategory < 0 ? 0 : lastCategory);
                playlistClient = client;
                channels = parsedChannels;
                currentChannelIndex = startIndex;
                overlaySelectedIndex = startIndex;
                categories = parsedCategories;
                categoryIndex = clampedCategory;
                // The starting channel's id, name and poster override the metadata, so the session
                // and overlay describe that channel.
                if (!parsedChannels.isEmpty()) {
                    Channel channel = (Channel) channels.get(currentChannelIndex);
                    metadata.put("id", channel.id);
                    metadata.put("title", channel.name);
                    metadata.put("poster", channel.poster);
                }
            }
            String streamKind = getStreamKind();
            String currentId = getCurrentId();
            JSONObject meta = metadata;
            String title = meta.optString("title", meta.optString("name", getCurrentId()));
            // The session starts before any playback, so startPlayback's updates have a session to
            // write to.
            SessionTracker.startSession(streamKind, currentId, title);
            // The built-in controller is off; the key handling and overlay in this class replace
            // it.
            playerView.setUseController(false);
            playerView.setControllerAutoShow(!isLive);
            ScreenBackCallback backCallback = new ScreenBackCallback(this, 2);
            this.onBackPressedDispatcher.addCallback(this, backCallback);
            String streamUrlExtra = getIntent().getStringExtra("stream_url");
            String streamUrl;
            if (streamUrlExtra != null) {
                streamUrl = StringUtils.trim(streamUrlExtra).toString();
            } else {
                streamUrl = null;
            }
            if (streamUrl == null) {
                streamUrl = "";
            }
            String fallbackUrlExtra = getIntent().getStringExtra("stream_fallback_url");
            String fallbackUrl;
            if (fallbackUrlExtra != null) {
                fallbackUrl = StringUtils.trim(fallbackUrlExtra).toString();
            } else {
                fallbackUrl = null;
            }
            if (fallbackUrl == null) {
                fallbackUrl = "";
            }
            // A blank stream URL shows an error and leaves the playlist empty.
            if (StringUtils.isBlank(streamUrl)) {
                showError("URL da transmiss\u00e3o vazia.");
            } else {
                ArrayList list = new ArrayList<>();
                addStreamCandidates(this, streamUrl, list);
                if (!StringUtils.isBlank(fallbackUrl) && !fallbackUrl.equals(streamUrl)) {
                    addStreamCandidates(this, fallbackUrl, list);
                }
                HashSet seen = new HashSet<>();
                ArrayList unique = new ArrayList<>();
                int size = list.size();
                int index = 0;
                while (index < size) {
                    Object item = list.get(index);
                    index++;
                    PlaybackAttempt attempt = (PlaybackAttempt) item;
                    String url = attempt.url;
                    String mimeType = attempt.mimeType;
                    // Same first-wins dedup by (url, mimeType) as in buildHandoffAttempts. Attempt
                    // order is the order startPlayback walks through.
                    if (seen.add(new ValuePair(url, mimeType))) {
                        unique.add(item);
                    }
                }
                playlist = unique;
            }
            // For VOD with auto-resume, the saved position for this id is loaded on ioExecutor.
            if (!isLive && isAutoResumeEnabled() && isAutoResumeEnabled()) {
                String contentId = getCurrentId();
                if (!StringUtils.isBlank(contentId)) {
                    BackgroundTask task = new BackgroundTask(this, 0, contentId);
                    ioExecutor.execute(task);
                }
            }
            if (isLive && getIntent().getBooleanExtra("seamless_live_handoff", false)) {
                PlayerHandoff handoff;
                // Reading and clearing the pending handoff under the lock lets only one activity
                // take the player.
                synchronized (PlayerHandoffHolder.LOCK) {
                    handoff = PlayerHandoffHolder.pending;
                    PlayerHandoffHolder.pending = null;
                }
                if (handoff != null) {
                    String handoffJson = handoff.metadataJson;
                    // Handoff metadata replaces the current metadata only when it is non-blank and
                    // parses; otherwise the intent's metadata is kept.
                    if (!StringUtils.isBlank(handoffJson)) {
                        Object parsedHandoff;
                        try {
                            parsedHandoff = new JSONObject(handoffJson);
                        } catch (Throwable e) {
                            parsedHandoff = MediaHelper.wrapError(e);
                        }
                        JSONObject previousMetadata = metadata;
                        metadata = (JSONObject) (parsedHandoff instanceof Failure ? previousMetadata : parsedHandoff);
                    }
                    playlist = buildHandoffAttempts(handoff.url, handoff.fallbackUrl);
                    playlistIndex = 0;
                    playerLabel = "Media3";
                    // The adopted player is already prepared, so it is not prepared again. It gets
                    // a new media session and a HandoffPlayerListener, the spinner shows only
                    // while it is buffering (state 2), and playback resumes at once.
                    ExoPlayer adopted = handoff.player;
                    exoPlayer = adopted;
                    playerView.setVisibility(0);
                    vlcVideoLayout.setVisibility(8);
                    playerView.setPlayer(adopted);
                    PlayerBinding binding = mediaSession;
                    if (binding != null) {
                        binding.release();
                    }
                    SessionCallbacks callbacks = new SessionCallbacks(29);
                    Bundle extras = new Bundle();
                    Bundle connectionHints = new Bundle();
                    ArrayFixedList emptyList = ArrayFixedList.EMPTY;
                    LaunchTarget launchTarget = new LaunchTarget(this);
                    LaunchSupplier launchSupplier = new LaunchSupplier(launchTarget);
                    mediaSession = new PlayerBinding(this, adopted, emptyList, emptyList, emptyList, callbacks, extras,
                            connectionHints, launchSupplier);
                    ExoPlayer impl = adopted;
                    loadingView.setVisibility(impl.getPlaybackState() == 2 ? 0 : 8);
                    errorText.setVisibility(8);
                    HandoffPlayerListener listener = new HandoffPlayerListener(this);
                    playerListener = listener;
                    impl.addListener(listener);
                    impl.setVolume(getPlaybackConfig().getVolume());
                    impl.play();
                    showOverlay();
                    prefetchAdjacentEpg();
                    Log.i("PRIVANIA_PLAYBACK", "ExoPlayer adotado do mini-player sem reconnect/prepare");
                } else {
                    // Without a pending handoff, the flag falls back to normal playback of the
                    // first attempt.
                    startPlayback(0);
                }
            } else {
                startPlayback(0);
            }
            if (!isLive && isAutoResumeEnabled()) {
                // The periodic save ticker starts 15 s in, only for VOD with auto-resume.
                mainHandler.postDelayed(progressSaveTicker, 15000L);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onDestroy() {
        cancelPendingAction();
        // Removing every callback and message from mainHandler drops the pending timeouts, the
        // long-press runnable, delayed actions and both periodic tasks, so none of them runs after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
        playerProOverlay.handler.removeCallbacksAndMessages(null);
        // The session is closed with the current finished flag.
        SessionTracker.finishSession(sessionFinished);
        // The history's writer thread ends too, after the saves still queued on the IO thread.
        if (dataSourceLazy.isInitialized()) {
            ioExecutor.execute(getCatalogRepository().writer::shutdown);
        }
        // shutdown still lets queued saves and the writer shutdown run, while backgroundExecutor
        // is stopped at once with shutdownNow.
        ioExecutor.shutdown();
        backgroundExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // A forced save makes sure the latest position is stored before the activity loses focus.
        saveLastKnownPosition(true);
        super.onPause();
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean inPictureInPicture, Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPictureInPicture, newConfig);
        // In picture-in-picture the overlay and touch surface are hidden. Leaving it restores the
        // touch surface and hides the system bars again.
        if (inPictureInPicture) {
            playerProOverlay.hide();
            playerProTouchSurface.setVisibility(8);
            return;
        }
        playerProTouchSurface.setVisibility(0);
        hideSystemUi();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStop releases the player, so a return to the foreground finds exoPlayer null and
        // restarts the current attempt. A saved position of 10 s or more becomes the resume
        // target.
        if (exoPlayer == null && !((Collection) playlist).isEmpty()) {
            long lastPosition = this.lastKnownPosition;
            if (lastPosition >= 10000L) {
                resumePositionMs = lastPosition;
            }
            startPlayback(playlistIndex);
        }
    }

    @Override
    public final void onStop() {
        // The save must come before the release: releasePlayer nulls exoPlayer, and
        // saveLastKnownPosition does nothing without a player.
        saveLastKnownPosition(true);
        releasePlayer();
        super.onStop();
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Picture-in-picture is entered here only below API 31, on API 26 or later, while playing
        // and not already in that mode. Failures are logged instead of thrown.
        if (pipAllowed) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < 31) {
                ExoPlayer player = exoPlayer;
                if ((player != null ? player.isPlaying() : false) && pipAllowed && sdk >= 26
                        && !isInPictureInPictureMode()) {
                    Object result;
                    try {
                        PipParams.prepare();
                        result = enterPictureInPictureMode(PipParams.newBuilder().setAspectRatio(new Rational(16, 9)).build());
                    } catch (Throwable e) {
                        result = MediaHelper.wrapError(e);
                    }
                    Throwable error = Results.exceptionOf(result);
                    if (error != null) {
                        Log.w("PRIVANIA_PLAYBACK", "PiP indispon\u00edvel neste aparelho", error);
                    }
                }
            }
        }
    }

    public final void applyResumePosition() {
        Long resume = this.resumePositionMs;
        if (resume != null) {
            long resumeMs = resume;
            long duration = getDuration();
            // The seek happens only at 10 s or later, and at least 30 s before a known end. With a
            // 600 000 ms title, 580 000 is skipped (not below 570 000) but 120 000 is used. An
            // unknown duration accepts any value of 10 s or more. The target is cleared either
            // way.
            if (resumeMs >= 10000L && (duration <= 0L || resumeMs < duration - 30000L)) {
                ExoPlayer player = exoPlayer;
                if (player != null) {
                    player.seekTo(player.getCurrentMediaItemIndex(), resumeMs);
                }
                Log.i("PRIVANIA_PLAYBACK", "Reprodu\u00e7\u00e3o retomada em " + resumeMs / 1000 + "s");
            }
            this.resumePositionMs = null;
        }
    }

    public final void cancelRetry() {
        // The timeout is removed from mainHandler and the field nulled, so the same timeout is
        // never cancelled twice.
        LiveStartTimeout timeout = retryTimeout;
        if (timeout != null) {
            mainHandler.removeCallbacks(timeout);
        }
        retryTimeout = null;
    }

    public final void cancelPendingAction() {
        SwitchRunnable task = pendingAction;
        if (task != null) {
            mainHandler.removeCallbacks(task);
        }
        pendingAction = null;
    }

    public final String getCurrentId() {
        // A missing id gives "" after trimming, which callers read as blank.
        String id = metadata.optString("id", "");
        return StringUtils.trim(id).toString();
    }

    public final long getCurrentPosition() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            // ExoPlayer may report a negative position; this getter clamps it to 0, and a missing
            // player also gives 0.
            long position = player.getCurrentPosition();
            if (position < 0L) {
                return 0L;
            }
            return position;
        }
        return 0L;
    }

    public final long getDuration() {
        ExoPlayer player = exoPlayer;
        if (player != null) {
            // ExoPlayer reports an unknown duration as a negative value, which becomes 0 here.
            // Callers read 0 as "duration unknown".
            long duration = player.getDuration();
            if (duration < 0L) {
                return 0L;
            }
            return duration;
        }
        return 0L;
    }

    public final void hideSystemUi() {
        // The content is drawn edge to edge, the insets controller is chosen by API level, and
        // then the system bars are hidden and made transient.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        DecorViewHandle decorHandle = new DecorViewHandle(decorView);
        int sdk = Build.VERSION.SDK_INT;
        InsetsController controller;
        if (sdk >= 35) {
            controller = new InsetsControllerApi35(window, decorHandle, 1);
        } else if (sdk >= 30) {
            controller = new InsetsControllerApi30(window, decorHandle, 1);
        } else if (sdk >= 26) {
            controller = new InsetsControllerApi26(window, decorHandle, 0);
        } else if (sdk >= 23) {
            controller = new InsetsControllerApi23(window, decorHandle, 0);
        } else {
            controller = new InsetsControllerApi30(window, decorHandle, 0);
        }
        controller.hideSystemBars();
        controller.useTransientBars();
    }

    /** schedulePendingAction for the o3.a_2 actions that PlayerListener schedules. */
    public static final void scheduleDelayed(PlayerActivity activity, long delayMs, o3.a_2 action) {
        // The method reference adapts the action's e method to Action, so these actions get the
        // same single-pending-action rule.
        schedulePendingAction(activity, delayMs, action::e);
    }

    /** Rethrows checked exceptions without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)" so the
        // compiler sees that branch end.
        throw (T) thrown;
    }
}
