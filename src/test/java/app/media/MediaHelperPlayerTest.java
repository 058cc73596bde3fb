/*
 * Builds ExoPlayer instances through MediaHelper.createPlayer and checks the buffer durations and
 * resolution caps chosen for each BufferMode, StreamType and device bitness. The buffers are read
 * back by reflection from the player's DefaultLoadControl and converted from microseconds to
 * milliseconds. A loopback HttpServer captures the headers of the first media request. The 32-bit
 * test relies on teardown to switch ShadowVMRuntime back to 64-bit.
 */
package app.media;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;

import app.core.DevicePerformanceProfile;
import app.core.DeviceTier;
import app.epg.BufferMode;

import androidx.media3.common.MediaItem;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVMRuntime;

import playback.handoff.StreamType;

@RunWith(RobolectricTestRunner.class)
public class MediaHelperPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so teardown releases the last player a test built; tests that build two
     * players release the first one themselves.
     */
    private ExoPlayer player;

    @After
    public void release() {
        if (player != null) {
            player.release();
        }
        // Restores 64-bit so that the 32-bit setting cannot carry into later tests.
        ShadowVMRuntime.setIs64Bit(true);
    }

    /** A profile with the given player buffers (min, max, playback, rebuffer) and a 1920x1080 cap. */
    private static DevicePerformanceProfile profile(int minMs, int maxMs, int playbackMs, int rebufferMs) {
        // Only the four buffer arguments change between tests; the 1920x1080 cap and every other
        // argument are the same each time.
        return new DevicePerformanceProfile(DeviceTier.NORMAL, false, 256, 2048, 4, 60, 300, 80, 120, 48, 12, true,
                1920, 1080, minMs, maxMs, playbackMs, rebufferMs, 1500, 4000, 700, false, 3000, 64);
    }

    /** The load control the player was built with, as {minBuffer, maxBuffer, playback, rebuffer} in ms. */
    private static long[] buffersOf(ExoPlayer player) throws Exception {
        // Reaches the private internalPlayer field, then its loadControl field; any change to
        // those field names makes this lookup throw.
        DefaultLoadControl loadControl = (DefaultLoadControl) find(find(player, "internalPlayer"), "loadControl");
        // The load control keeps durations in microseconds, so each one is divided by 1000 to
        // compare with the millisecond profile values.
        return new long[]{
                (long) find(loadControl, "minBufferUs") / 1000, (long) find(loadControl, "maxBufferUs") / 1000,
                (long) find(loadControl, "bufferForPlaybackUs") / 1000, (long) find(loadControl, "bufferForPlaybackAfterRebufferUs") / 1000};
    }

    private static Object find(Object owner, String name) throws Exception {
        // Walks up the class chain because the field may be declared on a superclass of the
        // runtime type.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }

    @Test
    public void liveAndVodPlayersScaleTheProfileBuffersInAutoMode() throws Exception {
        DevicePerformanceProfile profile = profile(15000, 50000, 2500, 5000);

        player = MediaHelper.createPlayer(context, profile, BufferMode.AUTO, StreamType.LIVE);
        // Live scales by 0.82: 15000 -> 12300, 50000 -> 41000, 2500 -> 2050, 5000 -> 4100.
        assertArrayEquals(new long[]{12300, 41000, 2050, 4100}, buffersOf(player));
        assertEquals(1920, player.getTrackSelectionParameters().maxVideoWidth);
        assertEquals(1080, player.getTrackSelectionParameters().maxVideoHeight);
        player.release();

        player = MediaHelper.createPlayer(context, profile, BufferMode.AUTO, StreamType.VOD);
        // VOD scales by 1.18.
        assertArrayEquals(new long[]{17700, 59000, 2950, 5900}, buffersOf(player));
    }

    @Test
    public void fixedModesIgnoreTheStreamTypeAndTheMinimumCoversThePlaybackThresholds() throws Exception {
        // FAST (0.65): 200 -> 130 is raised to the 250 floor; the 3000 minimum is below the 6500
        // rebuffer threshold (10000 * 0.65), so it becomes 6500, and the 5200 maximum rises to it.
        DevicePerformanceProfile profile = profile(3000, 8000, 200, 10000);
        player = MediaHelper.createPlayer(context, profile, BufferMode.FAST, StreamType.LIVE);
        assertArrayEquals(new long[]{6500, 6500, 250, 6500}, buffersOf(player));
        player.release();

        player = MediaHelper.createPlayer(context, profile, BufferMode.FAST, StreamType.VOD);
        assertArrayEquals(new long[]{6500, 6500, 250, 6500}, buffersOf(player));
    }

    @Test
    public void thirtyTwoBitDevicesGetFixedSmallBuffersAndAtMost720p() throws Exception {
        ShadowVMRuntime.setIs64Bit(false);
        // Even with STABLE mode and a 15000/50000 profile, the fixed small buffers below are used.
        player = MediaHelper.createPlayer(context, profile(15000, 50000, 2500, 5000), BufferMode.STABLE, StreamType.VOD);
        assertArrayEquals(new long[]{1500, 8000, 300, 600}, buffersOf(player));
        assertEquals(1280, player.getTrackSelectionParameters().maxVideoWidth);
        assertEquals(720, player.getTrackSelectionParameters().maxVideoHeight);
    }

    @Test
    public void streamRequestsCarryTheAppUserAgentAndHeaders() throws Exception {
        // Capacity 8 bounds the queue, and offer drops any extra request instead of blocking the
        // server thread.
        BlockingQueue<com.sun.net.httpserver.Headers> requests = new ArrayBlockingQueue<>(8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.offer(exchange.getRequestHeaders());
            // A length of -1 sends the 404 with no body; the test needs only the request headers.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            player = MediaHelper.createPlayer(context, profile(15000, 50000, 2500, 5000), BufferMode.NORMAL, StreamType.VOD);
            player.setMediaItem(MediaItem.fromUri("http://127.0.0.1:" + server.getAddress().getPort() + "/movie/1.mp4"));
            // prepare starts loading on the player's own threads, so the request arrives
            // asynchronously and is awaited by the 10-second poll below.
            player.prepare();

            com.sun.net.httpserver.Headers headers = requests.poll(10, TimeUnit.SECONDS);
            org.junit.Assert.assertNotNull("no request reached the server", headers);
            assertEquals("EXAMPLEAPP-ANDROID/18.1.79-play", headers.getFirst("User-Agent"));
            assertEquals("*/*", headers.getFirst("Accept"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Local wrapper so the long[] assertions read like the static imports.
     */
    private static void assertArrayEquals(long[] expected, long[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual);
    }
}
