/*
 * Serves three roles in one class. build returns a model loader chosen by mode, get returns the
 * connectivity system service, and a() starts a background task with a callback. Only build reads
 * mode; the other two use just the stored context.
 */
package app.imaging;

import app.loaders.AssetLoaderFactory;
import app.loaders.ModelLoader;
import app.loaders.ModelLoaderFactory;
import app.loaders.ModelRegistry;
import app.loaders.UriLoader;
import app.providers.ExecutorCallback;
import app.tasks.FavoriteToggleTask;
import app.threads.NamedThreadFactory;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import androidx.emoji2.text.i_2;

import java.io.InputStream;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ContextLoaderFactory implements ModelLoaderFactory, i_2, ExecutorCallback {
    public final int mode;
    public final Context appContext;

    public ContextLoaderFactory(Context context, int mode) {
        // Keeps the context exactly as passed, while the one-argument constructor stores the
        // application context.
        this.mode = mode;
        this.appContext = context;
    }

    public ContextLoaderFactory(Context context) {
        // Mode 9 matches no case in build, so this instance always builds AssetLoaderFactory with
        // argument 2.
        this.mode = 9;
        this.appContext = context.getApplicationContext();
    }

    // Loads on a single background thread that is released when idle.
    @Override
    public final void a(android.support.v4.media.session.b_2 loaderCallback) {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory("EmojiCompatInitializer", 1);
        // With a core size of 0, at most one thread and an unbounded queue, extra tasks wait and
        // run one at a time instead of being rejected.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), namedThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The task receives this factory, the callback and the executor itself.
        threadPoolExecutor.execute(new FavoriteToggleTask(this, loaderCallback, threadPoolExecutor, 9));
    }

    @Override
    public final Object get() {
        // Callers receive the service as an untyped Object.
        return this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public final ModelLoader build(ModelRegistry modelRegistry) {
        switch (this.mode) {
            case 1:
                return new UriLoader(this.appContext, this);
            case 2:
                return new UriLoader(this.appContext, this);
            case 3:
                return new UriLoader(this.appContext, this);
            case 4:
                return new AssetLoaderFactory(this.appContext, 0);
            case 5:
                // Modes 5 and 6 wrap a loader already registered for Integer models, one producing
                // file descriptors and the other streams. Modes 1 to 3 pass this factory instead.
                ModelLoader descriptorLoader = modelRegistry.getLoader(Integer.class, AssetFileDescriptor.class);
                return new UriLoader(this.appContext, descriptorLoader);
            case 6:
                ModelLoader streamLoader = modelRegistry.getLoader(Integer.class, InputStream.class);
                return new UriLoader(this.appContext, streamLoader);
            case 7:
                return new AssetLoaderFactory(this.appContext, 1);
            default:
                return new AssetLoaderFactory(this.appContext, 2);
        }
    }
}
