package app.catalog;

import android.content.Context;
import android.util.Log;

import app.database.PlaybackStateDao;

import com.garleria.tv.database.PlayPlayDatabase;
import com.garleria.tv.database.PlaybackStateEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's local watch history on playback_state: progress saves, the start of a viewing and
 * the resume lookup. Rows are keyed by the player's kind (movie, series) scoped to the active
 * playlist profile, the same keys the main screen's continue-watching list reads. Writes run in
 * order on the repository's own thread, so a caller on the player's thread never waits for the
 * database; a failed write is logged.
 */
public final class CatalogRepository {
    public final Context context;
    public final PlayPlayDatabase database;
    public final ExecutorService writer = Executors.newSingleThreadExecutor();

    public CatalogRepository(Context context, PlayPlayDatabase database) {
        this.context = context.getApplicationContext();
        this.database = database;
    }

    /**
     * Stores the position reached; completed marks the item as watched to the end. The play count
     * of an existing row is kept.
     */
    public void saveWatchProgress(String kind, String id, String title, String poster, String payloadJson,
                                  long positionMs, long durationMs, boolean completed) {
        write(kind, id, title, poster, payloadJson, positionMs, durationMs, completed, false,
                "Falha ao salvar progresso local");
    }

    /**
     * One viewing started: the play count goes up and the item moves to the top of the history. A
     * position saved earlier stays as the resume point, except after a completed viewing, which
     * starts again from positionMs.
     */
    public void recordStart(String kind, String id, String title, String poster, String payloadJson,
                            long positionMs, long durationMs, boolean completed) {
        write(kind, id, title, poster, payloadJson, positionMs, durationMs, completed, true,
                "Falha ao registrar início no histórico");
    }

    /**
     * Upserts the row on the writer thread; failure is the message logged if it fails. A start counts
     * one more play and keeps the stored resume point; an unknown duration (0 or less) keeps the
     * stored one.
     */
    private void write(String kind, String id, String title, String poster, String payloadJson, long positionMs,
                       long durationMs, boolean completed, boolean start, String failure) {
        writer.execute(() -> {
            try {
                PlaybackStateDao dao = database.playbackDao();
                String type = PlaylistProfileScope.scopedTypeFor(context, kind);
                PlaybackStateEntity row = dao.get(type, id);
                long position = start && row != null && !row.getCompleted() ? row.getPositionMs() : positionMs;
                int playCount = (row != null ? row.getPlayCount() : 0) + (start ? 1 : 0);
                long duration = durationMs > 0L ? durationMs : row != null ? row.getDurationMs() : 0L;
                dao.upsert(new PlaybackStateEntity(type, id, title, poster, payloadJson, Math.max(0L, position),
                        duration, completed, playCount, System.currentTimeMillis(), "pending"));
            } catch (RuntimeException e) {
                Log.w("PRIVANIA_PLAYBACK", failure, e);
            }
        });
    }

    /**
     * The stored state as {"ok":true,"item":{...payload, "_position_ms", "_duration_ms", "_completed",
     * "_play_count", "_updated_at"}}, with "item" null when nothing is stored.
     */
    public String loadLocalProgress(String kind, String id) throws JSONException {
        PlaybackStateEntity row = database.playbackDao().get(PlaylistProfileScope.scopedTypeFor(context, kind), id);
        JSONObject answer = new JSONObject().put("ok", true);
        if (row == null) {
            return answer.put("item", JSONObject.NULL).toString();
        }
        JSONObject item;
        try {
            item = new JSONObject(row.getPayloadJson());
        } catch (JSONException e) {
            item = new JSONObject();
        }
        item.put("_position_ms", row.getPositionMs());
        item.put("_duration_ms", row.getDurationMs());
        item.put("_completed", row.getCompleted());
        item.put("_play_count", row.getPlayCount());
        item.put("_updated_at", row.getUpdatedAt());
        return answer.put("item", item).toString();
    }
}
