/*
 * Immutable pair of a stream URL and an optional MIME type, compared by value.
 */
package com.garleria.tv;

import kotlin.jvm.internal.Intrinsics;

public final class LivePreviewAttempt {
    public final String url;
    public final String mimeType;

    public LivePreviewAttempt(String url, String mimeType) {
        // url must be non-null; mimeType may be null.
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.mimeType = mimeType;
    }

    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof LivePreviewAttempt)) return false;
        final LivePreviewAttempt other = (LivePreviewAttempt)o;
        return Intrinsics.areEqual(this.url, other.url) && Intrinsics.areEqual(this.mimeType, other.mimeType);
    }

    public int hashCode() {
        int result = this.url.hashCode();
        // A null mimeType contributes 0, so attempts with the same url and no type share the hash
        // url.hashCode() * 31.
        result = result * 31 + (this.mimeType == null ? 0 : this.mimeType.hashCode());
        return result;
    }

    public String toString() {
        return "LivePreviewAttempt(url=" + this.url + ", mimeType=" + this.mimeType + ")";
    }
}
