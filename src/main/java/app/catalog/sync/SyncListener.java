package app.catalog.sync;

import android.content.pm.Signature;

import app.tasks.SwitchRunnable;

import com.garleria.tv.DeviceIdentity;
import com.garleria.tv.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import androidx.media3.datasource.HttpDataSource;
import androidx.work.Data;
import androidx.work.ListenableWorker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

import playback.session.PlaybackSession;

/**
 * A one-argument callback of several callers, chosen by kind:
 * 1 (background sync, target = CatalogSyncWorker): a SyncState to the worker's progress (percent, stage, message);
 * 4 (player, target = the HTTP error of a failed load): the active playback session, marked as waiting
 * for the retry of that load;
 * 3 (DeviceIdentity): a signing certificate to its SHA-256 hex;
 * 9 (remote config, target = BrandingConfigLoader): a URL to the JSON object it answers;
 * 10 (main screen, target = MainActivity): a SyncState to the sync overlay and the page, on the UI thread.
 */
@SuppressWarnings("rawtypes")
public final class SyncListener implements Function1 {
    public final int kind;
    public final Object target;

    public SyncListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
        switch (kind) {
            case 1:
            case 10:
                onStateChanged((SyncState) value);
                return Unit.INSTANCE;
            case 4:
                onPlaybackRetry((PlaybackSession) value);
                return Unit.INSTANCE;
            case 3:
                return DeviceIdentity.sha256Hex(((Signature) value).toByteArray());
            case 9:
                try {
                    return fetchJson((String) value);
                } catch (IOException | JSONException e) {
                    throw rethrow(e);
                }
            default:
                throw new IllegalArgumentException("SyncListener kind " + kind);
        }
    }

    /** A sync's progress state, for the kinds that take one. */
    public void onStateChanged(SyncState state) {
        if (kind == 1) {
            ((ListenableWorker) target).setProgressAsync(new Data.Builder()
                    .putInt("percent", state.percent)
                    .putString("stage", state.stage)
                    .putString("message", state.message)
                    .build());
            return;
        }
        if (kind == 10) {
            MainActivity activity = (MainActivity) target;
            activity.runOnUiThread(new SwitchRunnable(activity, 25, state));
            return;
        }
        throw new IllegalArgumentException("SyncListener kind " + kind + " takes no sync state");
    }

    /** The player is about to retry a load that failed with target's HTTP status. */
    public void onPlaybackRetry(PlaybackSession session) {
        session.state = "retrying_media3";
        session.lastError = "HTTP " + ((HttpDataSource.InvalidResponseCodeException) target).responseCode;
    }

    /** GET of a JSON object; a non-2xx answer throws with its code and the start of its body. */
    private static JSONObject fetchJson(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            connection.setRequestMethod("GET");
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("X-App-Version", "18.1.79-play");
            int code = connection.getResponseCode();
            InputStream stream = code >= 200 && code <= 299 ? connection.getInputStream() : connection.getErrorStream();
            String body = "";
            if (stream != null) {
                try (InputStream in = stream) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    for (int n; (n = in.read(chunk)) > 0; ) {
                        buffer.write(chunk, 0, n);
                    }
                    body = buffer.toString(StandardCharsets.UTF_8.name());
                }
            }
            if (code < 200 || code > 299) {
                throw new IllegalStateException("HTTP " + code + ": " + body.substring(0, Math.min(220, body.length())));
            }
            return new JSONObject(body);
        } finally {
            connection.disconnect();
        }
    }

    /** Rethrows a checked exception unchanged. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
