/*
 * Tracks at most one active playback session, plus the last finished one, in two static atomic
 * references. startSession installs a new active session, withActiveSession lets callers change it
 * under its monitor, finishSession moves it to finishedSession, and describeStatus renders the
 * active one as JSON through toJson. Session fields are read and written inside synchronized
 * (session) blocks so that a reader sees one consistent update.
 */
package playback.session;

import android.os.SystemClock;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import java.util.concurrent.atomic.AtomicReference;

import json.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SessionTracker {
   public static final AtomicReference<PlaybackSession> activeSession = new AtomicReference<>(null);
   public static final AtomicReference<PlaybackSession> finishedSession = new AtomicReference<>(null);

   public static void finishSession(boolean completed) {
      // getAndSet lets only one of several concurrent callers take the session; the others get
      // null and do nothing.
      PlaybackSession session = activeSession.getAndSet(null);
      if (session != null) {
         synchronized (session) {
            session.completed = completed;
            session.state = completed ? "completed" : "stopped";
            session.updatedAtMs = System.currentTimeMillis();
         }
         finishedSession.set(session);
      }
   }

   public static JSONObject toJson(PlaybackSession session) throws JSONException {
      // Takes no lock itself; describeStatus calls it while holding the session's monitor.
      JSONObject json = new JSONObject();
      json.put("content_type", session.contentType);
      json.put("content_id", session.contentId);
      json.put("title", session.title);
      json.put("state", session.state);
      json.put("attempt", session.attempt);
      json.put("first_frame_ms", session.firstFrameMs);
      json.put("buffering_count", session.bufferingCount);
      json.put("position_ms", session.positionMs);
      json.put("duration_ms", session.durationMs);
      json.put("completed", session.completed);
      Object lastError = session.lastError;
      if (lastError == null) {
         // JSONObject.NULL keeps the last_error key present, whereas putting a plain null would
         // drop the key.
         lastError = JSONObject.NULL;
      }

      json.put("last_error", lastError);
      json.put("started_at", session.startedAtMs);
      json.put("updated_at", session.updatedAtMs);
      long elapsed = SystemClock.elapsedRealtime() - session.startedElapsedMs;
      // Clamped at 0. For example, a start of 5000 and a current reading of 4990 give -10, which
      // is reported as 0.
      json.put("elapsed_ms", elapsed < 0L ? 0L : elapsed);
      return json;
   }

   public static void startSession(String contentType, String id, String title) {
      Intrinsics.checkNotNullParameter(id, "id");
      // Replaces any current active session without moving it to finishedSession.
      activeSession.set(new PlaybackSession(contentType, id, title));
   }

   public static String describeStatus() throws JSONException {
      JSONObject status = JsonBuilder.of("ok", true, "engine", "media3_exoplayer");
      // activeSession is read twice, so "active" and "session" can disagree if it changes between
      // the two reads.
      status.put("active", activeSession.get() != null);
      PlaybackSession session = activeSession.get();
      Object sessionJson;
      if (session != null) {
         // Read under the session lock, so the fields come from one update.
         synchronized (session) {
            sessionJson = toJson(session);
         }
      } else {
         sessionJson = JSONObject.NULL;
      }

      status.put("session", sessionJson);
      String result = status.toString();
      Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
      return result;
   }

   /**
    * The block runs under the session lock, and not once the session is finished. If the block
    * throws, updatedAtMs is not refreshed.
    */
   public static void withActiveSession(Function1 block) {
      PlaybackSession session = activeSession.get();
      if (session != null) {
         synchronized (session) {
            // Rechecks under the lock: if finishSession took this session after the get above, the
            // block is skipped.
            if (activeSession.get() != session) {
               return;
            }
            block.invoke(session);
            session.updatedAtMs = System.currentTimeMillis();
         }
      }
   }
}
