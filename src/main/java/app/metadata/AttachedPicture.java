/*
 * Parses a picture metadata block from a buffer into an immutable value, reading fields in a fixed
 * order with each length taken just before the bytes it sizes. As an M_2 entry it contributes only
 * through c, which passes the picture type and data to a builder; a and b return null.
 */
package app.metadata;

import T.K_2;
import T.M_2;
import T.q_2;

import W.u_2;

import androidx.media3.common.MimeTypes;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Picture metadata entry with its type, MIME type, description, dimensions and image data.
 */
public final class AttachedPicture implements M_2 {

  public final String mimeType;
  public final String description;
  public final int pictureType;
  public final int width;
  public final int height;
  public final int depth;
  public final int colorCount;
  public final byte[] pictureData;

  public AttachedPicture(
      int pictureType,
      String mimeType,
      String description,
      int width,
      int height,
      int depth,
      int colorCount,
      byte[] pictureData) {
    this.pictureType = pictureType;
    this.mimeType = mimeType;
    this.description = description;
    this.width = width;
    this.height = height;
    this.depth = depth;
    this.colorCount = colorCount;
    // The array is stored as passed, not copied, so later changes by the caller alter equals and
    // hashCode.
    this.pictureData = pictureData;
  }

  public static AttachedPicture parse(u_2 buffer) {
    int pictureType = buffer.j();
    int mimeTypeLength = buffer.j();
    // The MIME type is read as US-ASCII and normalised through MimeTypes, while the description is
    // read as UTF-8.
    String mimeType = MimeTypes.normalizeMimeType(buffer.v(mimeTypeLength, StandardCharsets.US_ASCII));
    int descriptionLength = buffer.j();
    String description = buffer.v(descriptionLength, StandardCharsets.UTF_8);
    int width = buffer.j();
    int height = buffer.j();
    int depth = buffer.j();
    int colorCount = buffer.j();
    int pictureDataLength = buffer.j();
    // A negative length from the buffer makes new byte[] throw NegativeArraySizeException before
    // any data is read.
    byte[] pictureData = new byte[pictureDataLength];
    buffer.h(pictureData, 0, pictureDataLength);
    return new AttachedPicture(
        pictureType, mimeType, description, width, height, depth, colorCount, pictureData);
  }

  @Override
  public byte[] a() {
    return null;
  }

  @Override
  public q_2 b() {
    return null;
  }

  @Override
  public void c(K_2 builder) {
    builder.a(pictureType, pictureData);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    AttachedPicture other = (AttachedPicture) obj;
    // mimeType and description must be non-null here, and the picture bytes compare by content.
    return pictureType == other.pictureType
        && mimeType.equals(other.mimeType)
        && description.equals(other.description)
        && width == other.width
        && height == other.height
        && depth == other.depth
        && colorCount == other.colorCount
        && Arrays.equals(pictureData, other.pictureData);
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + pictureType;
    result = 31 * result + mimeType.hashCode();
    result = 31 * result + description.hashCode();
    result = 31 * result + width;
    result = 31 * result + height;
    result = 31 * result + depth;
    result = 31 * result + colorCount;
    // Arrays.hashCode hashes the bytes by content, matching Arrays.equals in equals.
    result = 31 * result + Arrays.hashCode(pictureData);
    return result;
  }

  @Override
  public String toString() {
    // Only the MIME type and description appear; dimensions and data are left out.
    return "Picture: mimeType=" + mimeType + ", description=" + description;
  }
}
