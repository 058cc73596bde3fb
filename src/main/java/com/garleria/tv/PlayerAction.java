package com.garleria.tv;

import android.content.Context;
import android.widget.Toast;

import androidx.media3.exoplayer.ExoPlayer;

import app.catalog.CatalogRepository;
import app.core.DevicePerformanceProfile;
import app.database.DatabaseProvider;
import app.epg.BufferMode;
import app.epg.Category;
import app.epg.PlaybackConfig;
import app.epg.StreamEngine;
import app.settings.LocalSettingsProfiles;

import com.garleria.tv.database.PlayPlayDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONObject;

/**
 * One o3.a_2 per menu entry, chosen by kind. Kinds 0–3 build and return objects (device profile,
 * repository, recently-watched flag, EPG store). The other kinds open dialogs or call into the
 * activity.
 */
public final class PlayerAction implements o3.a_2 {
    public final int kind;

    public final PlayerActivity activity;

    public PlayerAction(PlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object e() {
        switch (this.kind) {
            case 0: {
                PlayerActivity activity = this.activity;
                Context applicationContext = activity.getApplicationContext();
                return DevicePerformanceProfile.detect(applicationContext);
            }
            case 1: {
                PlayerActivity activity = this.activity;
                Context applicationContext = activity.getApplicationContext();
                DatabaseProvider companion = PlayPlayDatabase.Companion;
                Context databaseContext = activity.getApplicationContext();
                return new CatalogRepository(applicationContext, companion.getDatabase(databaseContext));
            }
            case 2: {
                PlayerActivity activity = this.activity;
                Object obj;
                try {
                    Object setting = LocalSettingsProfiles.DEFAULT_SETTINGS;
                    Context applicationContext = activity.getApplicationContext();
                    // optBoolean defaults to true, so a missing "value" counts as enabled.
                    obj = Boolean.valueOf(new JSONObject(new LocalSettingsProfiles(applicationContext).getSetting("recently_watched")).optBoolean("value", true));
                } catch (Throwable th) {
                    obj = a.a_2.e(th);
                }
                // A b3.g_2 result is replaced by TRUE, so the flag defaults to on.
                if (obj instanceof b3.g_2) {
                    obj = Boolean.TRUE;
                }
                return (Boolean) obj;
            }
            case 3: {
                PlayerActivity activity = this.activity;
                Context applicationContext = activity.getApplicationContext();
                return new PlaybackConfig(applicationContext);
            }
            case 4: {
                PlayerActivity activity = this.activity;
                activity.showChannelList();
                return b3.l_2.a;
            }
            case 5: {
                PlayerActivity activity = this.activity;
                // The labels share indices with this array. The fallback index 2 below assumes
                // 1.0f stays at index 2.
                float[] speeds = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
                ArrayList<String> labels = new ArrayList<>(6);
                for (int i = 0; i < 6; i++) {
                    // Labels use float toString, e.g. 0.5f gives "0.5x" and 2.0f gives "2.0x".
                    labels.add(speeds[i] + "x");
                }
                String[] array = (String[]) labels.toArray(new String[0]);
                g.g_2 builder = new g.g_2(activity).setTitle("Velocidade");
                int selected = -1;
                int index = 0;
                while (true) {
                    if (index >= 6) {
                        break;
                    } else if (Math.abs(speeds[index] - U.e_2.d(activity.getPlaybackConfig().prefs.getFloat("playback_speed", 1.0f), 0.5f, 2.0f)) < 0.01f) {
                        selected = index;
                        break;
                    } else {
                        index++;
                    }
                }
                // No matching speed: preselect 1.0x
                if (selected < 0) {
                    selected = 2;
                }
                // The listener receives the same speeds array the labels were built from.
                builder.b(array, selected, new VolumeSpeedClickListener(speeds, activity, 1));
                builder.a("Fechar");
                builder.c();
                return b3.l_2.a;
            }
            case 6: {
                PlayerActivity activity = this.activity;
                // levels and labels are parallel: index i of one names index i of the other.
                float[] levels = {0.0f, 0.25f, 0.5f, 0.75f, 1.0f};
                String[] labels = {"Mudo", "25%", "50%", "75%", "100%"};
                Object obj;
                // Pick the level closest to the current volume
                Iterator it = new s3.c_2(0, 4, 1).iterator();
                if (!it.hasNext()) {
                    obj = null;
                } else {
                    Object next = it.next();
                    if (!it.hasNext()) {
                        obj = next;
                    } else {
                        Object closest = next;
                        // A tie keeps the element seen first, because only a strictly smaller
                        // distance replaces it.
                        float abs = Math.abs(levels[((Number) closest).intValue()] - activity.getPlaybackConfig().volume());
                        do {
                            Object candidate = it.next();
                            float candidateAbs = Math.abs(levels[((Number) candidate).intValue()] - activity.getPlaybackConfig().volume());
                            if (Float.compare(abs, candidateAbs) > 0) {
                                closest = candidate;
                                abs = candidateAbs;
                            }
                        } while (it.hasNext());
                        obj = closest;
                    }
                }
                Integer num = (Integer) obj;
                // With no element, index 4 (100%) is preselected.
                int selected = num != null ? num.intValue() : 4;
                g.g_2 builder = new g.g_2(activity).setTitle("Volume interno do player");
                builder.b(labels, selected, new VolumeSpeedClickListener(levels, activity, 0));
                builder.a("Fechar");
                builder.c();
                return b3.l_2.a;
            }
            case 7: {
                PlayerActivity activity = this.activity;
                // The five labels cover indices 0–4, matching the bounds passed with
                // resizeModeIndex.
                String[] modes = {"Melhor ajuste", "Largura fixa", "Altura fixa", "Preencher / 16:9", "Zoom"};
                g.g_2 builder = new g.g_2(activity).setTitle("Proporção da tela");
                builder.b(modes, U.e_2.e(activity.resizeModeIndex, 0, 4), new PlayerOptionClickListener(activity, 0, modes));
                builder.a("Fechar");
                builder.c();
                return b3.l_2.a;
            }
            case 8: {
                PlayerActivity activity = this.activity;
                StreamEngine[] engines = StreamEngine.values();
                // Labels match StreamEngine.values() by position, so their order must follow the
                // enum's declaration order.
                String[] labels = {"Automático (Media3 → VLC)", "Media3 / ExoPlayer", "VLC (somente build PRO)"};
                g.g_2 builder = new g.g_2(activity).setTitle("Motor do player");
                builder.b(labels, c3.i_2.X(engines, activity.getPlaybackConfig().engine()), new PlayerOptionClickListener(engines, activity));
                builder.a("Fechar");
                builder.c();
                return b3.l_2.a;
            }
            case 9: {
                PlayerActivity activity = this.activity;
                BufferMode[] bufferModes = BufferMode.values();
                // Same rule as for engines: the four labels follow BufferMode's declaration order.
                String[] labels = {"Automático", "Rápido", "Normal", "Estável"};
                g.g_2 builder = new g.g_2(activity).setTitle("Buffer");
                builder.b(labels, c3.i_2.X(bufferModes, activity.getPlaybackConfig().bufferMode()), new BufferModeClickListener(activity, bufferModes, labels));
                builder.a("Fechar");
                builder.c();
                return b3.l_2.a;
            }
            case 10: {
                PlayerActivity activity = this.activity;
                activity.advanceToNextEpisode();
                return b3.l_2.a;
            }
            case 11: {
                PlayerActivity activity = this.activity;
                ExoPlayer exoPlayer = activity.exoPlayer;
                T.u0_2 videoSize;
                if (exoPlayer != null) {
                    videoSize = T.u0_2.of(exoPlayer.getVideoSize());
                } else {
                    videoSize = null;
                }
                T.q0_2 tracks;
                r2.I_2 groups;
                List list;
                // With no player or no track info, list falls back to c3.s_2.i below.
                if (exoPlayer != null && (tracks = T.q0_2.of(exoPlayer.getCurrentTracks())) != null && (groups = tracks.a) != null) {
                    // Collect the formats of all selected tracks
                    list = new ArrayList<>();
                    int size = groups.size();
                    int groupIndex = 0;
                    while (groupIndex < size) {
                        Object item = groups.get(groupIndex);
                        groupIndex++;
                        T.p0_2 group = (T.p0_2) item;
                        s3.a_2 range = U.e_2.D(0, group.a);
                        ArrayList selectedFormats = new ArrayList<>();
                        Iterator iterator = range.iterator();
                        while (((s3.b_2) iterator).k) {
                            // Step the range iterator by hand
                            s3.b_2 rangeIterator = (s3.b_2) iterator;
                            int trackIndex = rangeIterator.l;
                            if (trackIndex == rangeIterator.j) {
                                if (!rangeIterator.k) {
                                    throw new NoSuchElementException();
                                }
                                rangeIterator.k = false;
                            } else {
                                rangeIterator.l = rangeIterator.i + trackIndex;
                            }
                            T.q_2 format;
                            // Only tracks flagged in group.e contribute a format.
                            if (group.e[trackIndex]) {
                                format = group.b.d_2[trackIndex];
                            } else {
                                format = null;
                            }
                            if (format != null) {
                                selectedFormats.add(format);
                            }
                        }
                        kotlin.collections.CollectionsKt.addAll(list, selectedFormats);
                    }
                } else {
                    list = null;
                }
                if (list == null) {
                    list = c3.s_2.i;
                }
                // Takes the first format matched against "video/" by v3.n_2.I. videoItem is null
                // when nothing matches. The audio search below works the same way.
                Iterator it2 = list.iterator();
                Object videoItem;
                while (true) {
                    if (!it2.hasNext()) {
                        videoItem = null;
                        break;
                    }
                    videoItem = it2.next();
                    String str = ((T.q_2) videoItem).n;
                    if (str != null && v3.n_2.I(str, "video/", false)) {
                        break;
                    }
                }
                T.q_2 videoFormat = (T.q_2) videoItem;
                Iterator it3 = list.iterator();
                Object audioItem;
                while (true) {
                    if (!it3.hasNext()) {
                        audioItem = null;
                        break;
                    }
                    audioItem = it3.next();
                    String str2 = ((T.q_2) audioItem).n;
                    if (str2 != null && v3.n_2.I(str2, "audio/", false)) {
                        break;
                    }
                }
                T.q_2 audioFormat = (T.q_2) audioItem;
                StringBuilder sb = new StringBuilder();
                sb.append("Motor: " + activity.playerLabel + "\n");
                sb.append("Perfil: " + ((DevicePerformanceProfile) activity.deviceProfileLazy.getValue()).tier.label + " • RAM " + ((DevicePerformanceProfile) activity.deviceProfileLazy.getValue()).totalMemoryMb + " MB\n");
                // The video line is written only when videoSize.a is positive.
                if (videoSize != null && videoSize.a > 0) {
                    sb.append("Vídeo: " + videoSize.a + 'x' + videoSize.b + '\n');
                }
                if (videoFormat != null) {
                    StringBuilder codecLine = new StringBuilder("Codec vídeo: ");
                    // The codec text falls back from k to n, then to "-".
                    String str3 = videoFormat.k;
                    if (str3 == null) {
                        str3 = videoFormat.n;
                        if (str3 == null) {
                            str3 = "-";
                        }
                    }
                    codecLine.append(str3);
                    codecLine.append(" • ");
                    // Integer division truncates, e.g. j = 2500999 gives 2500 kbps. Zero or a
                    // negative value shows "bitrate auto".
                    Integer bitrateKbps = videoFormat.j > 0 ? Integer.valueOf(videoFormat.j / 1000) : null;
                    codecLine.append(bitrateKbps != null ? bitrateKbps + " kbps" : "bitrate auto");
                    codecLine.append('\n');
                    sb.append(codecLine.toString());
                }
                if (audioFormat != null) {
                    StringBuilder audioLine = new StringBuilder("Áudio: ");
                    String str4 = audioFormat.k;
                    if (str4 == null) {
                        str4 = audioFormat.n;
                        if (str4 == null) {
                            str4 = "-";
                        }
                    }
                    audioLine.append(str4);
                    audioLine.append(" • ");
                    // A non-positive F prints "?" before " canais".
                    Integer channelCount = audioFormat.F > 0 ? Integer.valueOf(audioFormat.F) : null;
                    audioLine.append(channelCount != null ? channelCount : "?");
                    audioLine.append(" canais\n");
                    sb.append(audioLine.toString());
                }
                sb.append("Buffer: " + activity.getPlaybackConfig().bufferMode().name() + '\n');
                StringBuilder streamLine = new StringBuilder("Stream: ");
                // Without an attempt or its source, the stream is shown as "auto".
                PlaybackAttempt playbackAttempt = (PlaybackAttempt) c3.k_2.K(activity.playlistIndex, activity.playlist);
                String source;
                if (playbackAttempt == null || (source = playbackAttempt.mimeType) == null) {
                    source = "auto";
                }
                streamLine.append(source);
                streamLine.append("\nPosição: ");
                // formatDuration receives the position divided by 1000, truncated.
                streamLine.append(PlayerActivity.formatDuration(activity.getCurrentPosition() / 1000L));
                sb.append(streamLine.toString());
                g.g_2 builder = new g.g_2(activity).setTitle("Diagnóstico do player");
                g.d params = builder.a;
                params.f = sb.toString();
                params.g = "Fechar";
                params.h = null;
                builder.c();
                return b3.l_2.a;
            }
            case 12: {
                PlayerActivity activity = this.activity;
                // With no categories only a toast appears, and no dialog is built.
                if (activity.categories.isEmpty()) {
                    Toast.makeText(activity, "Categorias não foram enviadas para o player", 0).show();
                } else {
                    Iterable iterable = activity.categories;
                    ArrayList names = new ArrayList(c3.m_2.B(iterable, 10));
                    Iterator it4 = iterable.iterator();
                    while (it4.hasNext()) {
                        names.add(((Category) it4.next()).name);
                    }
                    String[] labels = (String[]) names.toArray(new String[0]);
                    g.g_2 builder = new g.g_2(activity).setTitle("Categoria de canais");
                    // labels.length - 1 is at least 0 here, because the empty case is handled
                    // above.
                    builder.b(labels, U.e_2.e(activity.categoryIndex, 0, labels.length - 1), new PlayerDialogClickListener(1, activity));
                    builder.a("Fechar");
                    builder.c();
                }
                return b3.l_2.a;
            }
            case 13: {
                PlayerActivity activity = this.activity;
                activity.showOverlay();
                activity.scheduleChannelInfoRefresh();
                return b3.l_2.a;
            }
            case 14: {
                PlayerActivity activity = this.activity;
                activity.showTrackSelectionDialog("Faixa de áudio", 1, false);
                return b3.l_2.a;
            }
            case 15: {
                PlayerActivity activity = this.activity;
                activity.showTrackSelectionDialog("Legendas", 3, true);
                return b3.l_2.a;
            }
            case 16: {
                PlayerActivity activity = this.activity;
                activity.showTrackSelectionDialog("Qualidade", 2, false);
                return b3.l_2.a;
            }
            default: {
                PlayerActivity activity = this.activity;
                // These MIME types are passed as the launch input.
                String[] mimeTypes = {"text/*", "application/x-subrip", "application/octet-stream"};
                // Launch the registered file picker with the accepted subtitle types
                androidx.activity.result.c_2 launcher = activity.streamLauncher;
                androidx.activity.result.g_2 registry = launcher.d;
                HashMap requestCodes = registry.c;
                String key = launcher.b;
                Integer requestCode = (Integer) requestCodes.get(key);
                O3.d contract = launcher.c;
                // An unregistered key fails with IllegalStateException before anything is
                // recorded.
                if (requestCode == null) {
                    String message = "Attempting to launch an unregistered ActivityResultLauncher with contract " + contract
                            + " and input " + mimeTypes
                            + ". You must ensure the ActivityResultLauncher is registered before calling launch().";
                    throw new IllegalStateException(message);
                }
                // The key is recorded before dispatch and removed if dispatch throws, so a failed
                // launch leaves no pending entry.
                registry.e.add(key);
                try {
                    registry.b(requestCode, contract, mimeTypes);
                    return b3.l_2.a;
                } catch (Exception e) {
                    registry.e.remove(key);
                    throw e;
                }
            }
        }
    }
}
