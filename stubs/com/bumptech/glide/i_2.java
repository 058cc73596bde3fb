// Stand-in for the shrunk com.bumptech.glide.RequestBuilder of a download-only File request: a = apply(options), t =
// load(url), d = diskCacheStrategy, s = into(future target, listener, executor); s starts the real request through
// RequestManager.downloadOnly() and hands its FutureTarget to the k2.e_2 target.
package com.bumptech.glide;

import android.content.Context;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import java.io.File;
import java.util.concurrent.Executor;

public final class i_2 {
    private final b_2.Manager requestManager;
    private boolean downloadOnly;
    private String url;
    private DiskCacheStrategy strategy;

    public i_2(b_2 glide, b_2.Manager requestManager, Class<?> resourceClass, Context context) {
        this.requestManager = requestManager;
    }

    public i_2 a(k_2 options) {
        downloadOnly = options == k_2.t;
        return this;
    }

    public i_2 t(String url) {
        this.url = url;
        return this;
    }

    public i_2 d(DiskCacheStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public void s(k2.e_2 target, k2.e_2 listener, Executor executor) {
        RequestBuilder<File> builder = downloadOnly ? requestManager.manager.downloadOnly() : requestManager.manager.asFile();
        if (strategy != null) {
            builder = builder.diskCacheStrategy(strategy);
        }
        target.attach(builder.load(url).submit());
    }
}
