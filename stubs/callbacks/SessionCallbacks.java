// Adapter for the default androidx.media3.session.MediaSession.Callback (every method keeps the library default); the int
// is the shrunk merged-lambda id.
package callbacks;

import androidx.media3.session.MediaSession;

public final class SessionCallbacks implements MediaSession.Callback {
    public SessionCallbacks(int id) {
    }
}
