package app.catalog.sync;

import B.CacheKeys;

/**
 * Unchecked exception whose message carries the HTTP status code given.
 */
public final class TemporaryHttpException extends IllegalStateException {
    public TemporaryHttpException(int statusCode) {
        super(CacheKeys.concat("HTTP temporário ", statusCode));
    }
}
