/*
 * Tests PlayerActivity helpers that need no stream. These cover the MIME type guessed from a URL,
 * the ordered attempt lists built for a handed-over stream, the search for the next attempt with a
 * different URL, and the duration and EPG time formats.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.epg.EpgRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player's rules that need no stream: MIME guesses, attempt lists, times. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    /**
     * Reduces each attempt to its last path segment and MIME type, so lists compare as strings; an
     * untyped attempt shows as "null".
     */
    private static List<String> describe(List<?> attempts) {
        List<String> out = new ArrayList<>();
        for (Object item : attempts) {
            PlaybackAttempt attempt = (PlaybackAttempt) item;
            out.add(attempt.url.substring(attempt.url.lastIndexOf('/') + 1) + " " + attempt.mimeType);
        }
        return out;
    }

    @Test
    public void mimeTypeIsGuessedFromTheExtensionWithoutTheQuery() {
        // Only the path's extension counts, in any case: the ".mp4" inside the query is ignored.
        assertEquals("application/x-mpegURL", PlayerActivity.guessMimeType("http://h/live/u/p/1.M3U8?token=a.mp4"));
        assertEquals("video/mp2t", PlayerActivity.guessMimeType("http://h/live/u/p/1.ts"));
        assertEquals("video/x-matroska", PlayerActivity.guessMimeType("http://h/movie/u/p/1.mkv"));
        assertEquals("application/dash+xml", PlayerActivity.guessMimeType("http://h/a.mpd"));
        // Both a URL with no extension and one with an unknown extension give null.
        assertNull(PlayerActivity.guessMimeType("http://h/stream"));
        assertNull(PlayerActivity.guessMimeType("http://h/a.xyz"));
    }

    @Test
    public void handedOverStreamsTryEachUrlAsGuessedThenUntypedHlsAndTransportStreamWithoutRepeats() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).get();
        // Each URL gives three attempts: its guessed type, no type, then the other of HLS and
        // transport stream; the fallback's three follow.
        List<?> attempts = activity.buildHandoffAttempts("http://h/live/u/p/7.m3u8", "http://h/live/u/p/7.ts");
        assertEquals(Arrays.asList("7.m3u8 application/x-mpegURL", "7.m3u8 null", "7.m3u8 video/mp2t",
                "7.ts video/mp2t", "7.ts null", "7.ts application/x-mpegURL"), describe(attempts));
        // A fallback equal to the URL adds nothing.
        assertEquals(3, activity.buildHandoffAttempts("http://h/live/u/p/7.m3u8", "http://h/live/u/p/7.m3u8").size());

        activity.playlist = attempts;
        // From any of the first URL's attempts (0 to 2), the next different URL starts at index 3.
        assertEquals(Integer.valueOf(3), activity.findNextAttemptWithOtherUrl(0));
        assertEquals(Integer.valueOf(3), activity.findNextAttemptWithOtherUrl(2));
        assertNull(activity.findNextAttemptWithOtherUrl(3));
        // Indexes at or past the last URL's attempts find nothing and return null.
        assertNull(activity.findNextAttemptWithOtherUrl(9));
    }

    @Test
    public void timesAreShownAsClockAndDuration() {
        assertEquals("02:05", PlayerActivity.formatDuration(125));
        // 3725 s is 1 h 2 min 5 s; hours appear only when non-zero, without a leading zero.
        assertEquals("1:02:05", PlayerActivity.formatDuration(3725));
        // Negative durations are clamped to zero.
        assertEquals("00:00", PlayerActivity.formatDuration(-5));

        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to UTC so epoch times format predictably, and it is restored in
        // finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Epoch seconds first; without them the provider's text times.
            assertEquals("20:00\u201320:30  ", PlayerActivity.formatEpgTimeRange(new EpgRow(72000, 73800, "", "", "x")));
            assertEquals("09:15\u201310:00  ", PlayerActivity.formatEpgTimeRange(new EpgRow(0, 0, "2025-01-01 09:15:00", "2025-01-01 10:00:00", "x")));
            assertEquals("09:15  ", PlayerActivity.formatEpgTimeRange(new EpgRow(0, 0, "2025-01-01 09:15:00", "", "x")));
            // Text times not in the full date-and-time form give an empty string.
            assertEquals("", PlayerActivity.formatEpgTimeRange(new EpgRow(0, 0, "9:15", "10:00", "x")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
