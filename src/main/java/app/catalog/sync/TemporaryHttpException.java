/*
 * Unchecked exception whose message comes from HashAndText.concat applied to a fixed prefix and
 * the status code.
 */
package app.catalog.sync;

import app.support.HashAndText;

public final class TemporaryHttpException extends IllegalStateException {
    public TemporaryHttpException(int statusCode) {
        super(HashAndText.concat("HTTP temporário ", statusCode));
    }
}
