// Compile-only stand-in for the shrunk Glide ImageHeaderParser (d = getOrientation, c/a = getType); dead code only.
package T1;

import app.media.ImageHeaderParser$ImageType;

public interface e_2 {
    int d(java.io.InputStream stream, W1.f_2 arrayPool) throws java.io.IOException;

    ImageHeaderParser$ImageType c(java.io.InputStream stream) throws java.io.IOException;

    ImageHeaderParser$ImageType a(java.nio.ByteBuffer buffer) throws java.io.IOException;
}
