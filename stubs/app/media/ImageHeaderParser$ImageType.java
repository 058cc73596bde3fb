// Compile-only stand-in for Glide's ImageHeaderParser.ImageType as MediaHelper's kept image-type helpers name it (dead code).
package app.media;

public enum ImageHeaderParser$ImageType {
    UNKNOWN
}
