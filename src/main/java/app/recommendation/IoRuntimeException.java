/*
 * Wraps an IOException in an unchecked exception, keeping it as the cause and in two public
 * fields.
 */
package app.recommendation;

import java.io.IOException;

public final class IoRuntimeException extends RuntimeException {
    public IOException ioError;
    public final IOException ioCause;

    public IoRuntimeException(IOException cause) {
        super(cause);
        this.ioCause = cause;
        this.ioError = cause;
    }
}
