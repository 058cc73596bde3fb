// Stand-in for the shrunk com.bumptech.glide.load.engine.DiskCacheStrategy: c = DATA.
package V1;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class j_2 {
    public static final j_2 c = new j_2(DiskCacheStrategy.DATA);

    public final DiskCacheStrategy strategy;

    private j_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
