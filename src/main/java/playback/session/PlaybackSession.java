/*
 * Mutable record of one playback attempt: what is played, when it began by both wall clock and
 * elapsed realtime, and progress fields such as state, attempt, first-frame time, buffering count,
 * position, duration, completion and last error. SessionTracker changes these fields under the
 * object's own monitor and serializes them. equals, hashCode and toString cover all fourteen
 * fields in the same order, so two sessions are equal only when every field matches, the mutable
 * ones included.
 */
package playback.session;

import android.os.SystemClock;

import app.support.HashAndText;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackSession {
   public final String contentType;
   public final String contentId;
   public final String title;
   public final long startedAtMs;
   /**
    * Read from SystemClock.elapsedRealtime, which does not jump when the wall clock is changed.
    * SessionTracker.toJson subtracts it from a fresh reading to get elapsed_ms.
    */
   public final long startedElapsedMs;
   /**
    * Starts as "created". SessionTracker.finishSession replaces it with "completed" or "stopped".
    */
   public String state;
   public int attempt;
   public long firstFrameMs;
   public int bufferingCount;
   public long positionMs;
   public long durationMs;
   public boolean completed;
   public String lastError;
   /**
    * Refreshed by SessionTracker after each withActiveSession block and when the session is
    * finished.
    */
   public long updatedAtMs;

   public PlaybackSession(String contentType, String id, String title) {
      super();
      long startedAt = System.currentTimeMillis();
      long startedElapsed = SystemClock.elapsedRealtime();
      // This is a second clock read, so updatedAtMs can be a few milliseconds later than
      // startedAtMs.
      long updatedAt = System.currentTimeMillis();
      // Only the id is null-checked, yet hashCode calls contentType.hashCode() directly and so
      // needs a non-null contentType.
      Intrinsics.checkNotNullParameter(id, "contentId");
      this.contentType = contentType;
      this.contentId = id;
      this.title = title;
      this.startedAtMs = startedAt;
      this.startedElapsedMs = startedElapsed;
      this.state = "created";
      // Starts at -1, while attempt, bufferingCount, positionMs and durationMs keep Java's default
      // of 0.
      this.firstFrameMs = -1L;
      this.lastError = null;
      this.updatedAtMs = updatedAt;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PlaybackSession)) {
         return false;
      } else {
         PlaybackSession session = (PlaybackSession)other;
         if (!Intrinsics.areEqual(this.contentType, session.contentType)) {
            return false;
         } else if (!Intrinsics.areEqual(this.contentId, session.contentId)) {
            return false;
         } else if (!Intrinsics.areEqual(this.title, session.title)) {
            return false;
         } else if (this.startedAtMs != session.startedAtMs) {
            return false;
         } else if (this.startedElapsedMs != session.startedElapsedMs) {
            return false;
         } else if (!Intrinsics.areEqual(this.state, session.state)) {
            return false;
         } else if (this.attempt != session.attempt) {
            return false;
         } else if (this.firstFrameMs != session.firstFrameMs) {
            return false;
         } else if (this.bufferingCount != session.bufferingCount) {
            return false;
         } else if (this.positionMs != session.positionMs) {
            return false;
         } else if (this.durationMs != session.durationMs) {
            return false;
         } else if (this.completed != session.completed) {
            return false;
         } else if (!Intrinsics.areEqual(this.lastError, session.lastError)) {
            return false;
         } else {
            return this.updatedAtMs == session.updatedAtMs;
         }
      }
   }

   @Override
   public int hashCode() {
      // Mutable fields feed the hash, so a session's hash changes as it is updated and the session
      // should not sit in a hash set while it changes.
      int hash = this.contentType.hashCode() * 31;
      hash = HashAndText.hashField(this.contentId, hash, 31);
      hash = HashAndText.hashField(this.title, hash, 31);
      long startedAt = this.startedAtMs;
      long startedElapsed = this.startedElapsedMs;
      // Each long is folded as (int)(v ^ v >>> 32), the same mix Long.hashCode uses. For example,
      // with v = 2^32 + 5, v >>> 32 is 1, v ^ 1 is 2^32 + 4, and the int cast leaves 4.
      hash = (HashAndText.hashField(this.state, ((hash + (int)(startedAt ^ startedAt >>> 32)) * 31 + (int)(startedElapsed ^ startedElapsed >>> 32)) * 31, 31) + this.attempt) * 31;
      long firstFrame = this.firstFrameMs;
      hash = ((hash + (int)(firstFrame ^ firstFrame >>> 32)) * 31 + this.bufferingCount) * 31;
      long position = this.positionMs;
      long duration = this.durationMs;
      // completed adds 1231 for true and 1237 for false, the values Boolean.hashCode uses.
      hash = (((hash + (int)(position ^ position >>> 32)) * 31 + (int)(duration ^ duration >>> 32)) * 31 + (this.completed ? 1231 : 1237)) * 31;
      String error = this.lastError;
      // A null lastError adds 0.
      hash = (hash + (error == null ? 0 : error.hashCode())) * 31;
      long updatedAt = this.updatedAtMs;
      return hash + (int)(updatedAt ^ updatedAt >>> 32);
   }

   @Override
   public String toString() {
      String contentType = this.contentType;
      String contentId = this.contentId;
      String title = this.title;
      long startedAt = this.startedAtMs;
      long startedElapsed = this.startedElapsedMs;
      String state = this.state;
      int attempt = this.attempt;
      long firstFrame = this.firstFrameMs;
      int bufferingCount = this.bufferingCount;
      long position = this.positionMs;
      long duration = this.durationMs;
      boolean completed = this.completed;
      String error = this.lastError;
      long updatedAt = this.updatedAtMs;
      StringBuilder builder = new StringBuilder("Session(contentType=");
      builder.append(contentType).append(", contentId=").append(contentId).append(", title=").append(title).append(", startedAt=").append(startedAt);
      builder.append(", startedElapsed=").append(startedElapsed).append(", state=").append(state).append(", attempt=").append(attempt).append(", firstFrameMs=").append(firstFrame);
      builder.append(", bufferingCount=").append(bufferingCount).append(", positionMs=").append(position).append(", durationMs=").append(duration).append(", completed=").append(completed);
      builder.append(", lastError=").append(error).append(", updatedAt=");
      // HashAndText.appendAndBuild receives the builder, updatedAt and the closing ")" to finish
      // the text.
      return HashAndText.appendAndBuild(builder, updatedAt, ")");
   }
}
