// Adapter for the shrunk media3 PlaybackException as the listeners receive it (T.X_2.onPlayerError): the
// real exception is the cause, so a walk of the cause chain still finds the HTTP error; a() is its error code name.
package T;

import androidx.media3.common.PlaybackException;

public class S_2 extends PlaybackException {
    public S_2(PlaybackException error) {
        super(error.getMessage(), error, error.errorCode);
    }

    public String a() {
        return getErrorCodeName();
    }
}
