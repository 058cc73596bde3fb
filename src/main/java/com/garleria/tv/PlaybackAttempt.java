/*
 * Holds one playback candidate, a required URL plus an optional MIME type, as a value object whose
 * equality, hash and text form use both fields.
 */
package com.garleria.tv;

public final class PlaybackAttempt {
    public final String url;
    public final String mimeType;

    public PlaybackAttempt(String url, String mimeType) {
        p3.h.e(url, "url");
        this.url = url;
        this.mimeType = mimeType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackAttempt)) {
            return false;
        }
        PlaybackAttempt other = (PlaybackAttempt) obj;
        String urlInner = other.url;
        if (!p3.h.a(this.url, urlInner)) {
            return false;
        }
        // Two attempts with the same URL are unequal when one has a null MIME type and the other
        // does not.
        boolean mimeEqual = p3.h.a(this.mimeType, other.mimeType);
        if (!mimeEqual) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null MIME type contributes 0, so an attempt with URL hash h and no MIME type hashes to
        // 31*h.
        int result = this.url.hashCode() * 31;
        String str = this.mimeType;
        if (str != null) {
            return result + str.hashCode();
        }
        return result + 0;
    }

    @Override
    public final String toString() {
        return "PlaybackAttempt(url=" + this.url + ", mimeType=" + this.mimeType + ")";
    }
}
