package com.garleria.tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;

import com.garleria.tv.database.PlayPlayDatabase;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import playback.session.SessionTracker;
import standin.StandIns;

/** What the player tests share: the Intent the main screen sends, the granted licence state, waiting. */
final class PlayerTesting {
    static final String USER = "standin";
    static final String PASS = "standin-pass";

    private PlayerTesting() {
    }

    static String movieUrl(StandIns standIns, String id, String extension) {
        return standIns.providerBaseUrl() + "/movie/" + USER + "/" + PASS + "/" + id + "." + extension;
    }

    static String episodeUrl(StandIns standIns, String id) {
        return standIns.providerBaseUrl() + "/series/" + USER + "/" + PASS + "/" + id + ".mp4";
    }

    static String liveUrl(StandIns standIns, String id) {
        return standIns.providerBaseUrl() + "/live/" + USER + "/" + PASS + "/" + id + ".m3u8";
    }

    /**
     * A VOD HLS stream of SEGMENTS 2-s segments (the provider stand-in's live segments of channel 101, a
     * discontinuity before each repeat), served from 127.0.0.1 under /long.m3u8: long enough to resume in.
     */
    static HttpServer longVod(StandIns standIns, int segments) throws IOException {
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int n = 0; n < segments; n++) {
            if (n > 0 && n % 2 == 0) {
                m3u8.append("#EXT-X-DISCONTINUITY\n");
            }
            m3u8.append("#EXTINF:2.000,\n").append(standIns.providerBaseUrl()).append("/live/").append(USER).append('/').append(PASS)
                    .append("/101/").append(n).append(".ts\n");
        }
        m3u8.append("#EXT-X-ENDLIST\n");
        byte[] body = m3u8.toString().getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/long.m3u8", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.apple.mpegurl");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String urlOf(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/long.m3u8";
    }

    /** The Intent PlayerLaunchAction sends, with the extras the main screen puts in it. */
    static Intent intent(Context context, String url, String kind, String fallbackUrl, JSONObject metadata) {
        return new Intent(context, PlayerActivity.class)
                .putExtra("stream_url", url)
                .putExtra("stream_kind", kind)
                .putExtra("stream_fallback_url", fallbackUrl)
                .putExtra("playback_metadata_json", metadata == null ? "" : metadata.toString())
                .putExtra("playback_device_mac", "02:00:00:00:00:00")
                .putExtra("playback_device_key", "test-device-key")
                .putExtra("seamless_live_handoff", false);
    }

    static ActivityController<PlayerActivity> start(Intent intent) {
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    /**
     * Robolectric's MediaCodec shadows stand in for the device's video decoder (H.264, as in the stand-in's
     * media): a pass-through codec, so the player selects the video track and renders its frames.
     */
    static void installVideoDecoder() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        int[] profiles = {MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline, MediaCodecInfo.CodecProfileLevel.AVCProfileMain,
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh};
        MediaCodecInfo.CodecProfileLevel[] levels = new MediaCodecInfo.CodecProfileLevel[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            levels[i] = new MediaCodecInfo.CodecProfileLevel();
            levels[i].profile = profiles[i];
            levels[i].level = MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.decoder")
                .setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(false)
                        .setProfileLevels(levels)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(100_000, 100_000,
                (in, out) -> out.put(in)));
    }

    /** Runs the main looper (its clock included) until CONDITION holds; the player's threads run meanwhile. */
    static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitForState(PlayerActivity activity, int state) {
        waitUntil("player state " + state, 30000,
                () -> activity.exoPlayer != null && activity.exoPlayer.getPlaybackState() == state);
    }

    /**
     * Gives the current player a video surface: Robolectric's SurfaceView never creates one, and Media3 reports
     * the first frame only once it renders to a surface.
     */
    static void attachSurface(PlayerActivity activity) {
        waitUntil("a player", 20000, () -> activity.exoPlayer != null);
        activity.exoPlayer.setVideoSurface(new Surface(new SurfaceTexture(1)));
    }

    static void idle(long ms) {
        MainScreenTesting.idle(ms);
    }

    private static final ExecutorService DATABASE_THREAD = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "test-database");
        thread.setDaemon(true);
        return thread;
    });

    /** Reads the database as the app does, off the main thread. */
    static <T> T offMain(Callable<T> read) {
        try {
            return DATABASE_THREAD.submit(read).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what the player queued on its IO thread, then the history writes, and waits for them to finish. */
    static void drainIo(PlayerActivity activity) {
        try {
            activity.ioExecutor.submit(() -> { }).get();
            activity.getCatalogRepository().writer.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle(0);
    }

    /** Ends the screen (as Back does) and forgets the shared state, so the next test starts clean. */
    static void finish(ActivityController<PlayerActivity> controller) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        SessionTracker.finishSession(false);
        PlayPlayDatabase database = PlayPlayDatabase.instance;
        if (database != null) {
            database.close();
            PlayPlayDatabase.instance = null;
        }
    }
}
