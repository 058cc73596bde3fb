/*
 * Input stream wrapper that counts bytes as they are read and fails once the running total passes
 * a fixed limit, which caps how much of a download is accepted.
 */
package app.catalog.sync;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import p3.Intrinsics;

public final class LimitedInputStream extends FilterInputStream {
    public long bytesRead;
    public final long limit;

    public LimitedInputStream(BufferedInputStream bufferedInputStream, long limit) {
        super(bufferedInputStream);
        this.limit = limit;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read() throws IOException {
        int read = super.read();
        // End of stream (-1) is not counted.
        if (read >= 0) {
            long j = this.bytesRead + 1;
            this.bytesRead = j;
            if (j > this.limit) {
                throw new IllegalStateException("A lista excedeu o limite seguro deste aparelho");
            }
        }
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public final int read(byte[] bArr, int i, int i2) throws IOException {
        Intrinsics.checkNotNullParameter(bArr, "buffer");
        int read = super.read(bArr, i, i2);
        if (read > 0) {
            long j = this.bytesRead + read;
            this.bytesRead = j;
            // The check runs after the bytes were already copied into the buffer. With a limit of
            // 10, reads of 8 and then 4 total 12 and throw on the second call. The error is an
            // IllegalStateException, not an IOException.
            if (j > this.limit) {
                throw new IllegalStateException("A lista excedeu o limite seguro deste aparelho");
            }
        }
        return read;
    }
}
