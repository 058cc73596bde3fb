// Stand-in for the shrunk com.bumptech.glide.RequestBuilder options holder: t = DOWNLOAD_ONLY_OPTIONS.
package com.bumptech.glide;

public final class k_2 {
    public static final k_2 t = new k_2();

    private k_2() {}
}
