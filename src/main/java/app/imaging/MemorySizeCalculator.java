/*
 * Gathers what memory sizing needs: the activity manager, display metrics wrapped in an ApiClient,
 * and a scale factor.
 */
package app.imaging;

import app.util.ApiClient;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class MemorySizeCalculator {
    public static final int defaultScale;
    public float scale;
    public final ActivityManager activityManager;
    public final ApiClient displayBudget;
    public final Context appContext;

    static {
        defaultScale = Build.VERSION.SDK_INT < 26 ? 4 : 1;
    }

    public MemorySizeCalculator(Context context) {
        this.scale = defaultScale;
        this.appContext = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.displayBudget = new ApiClient(23, context.getResources().getDisplayMetrics());
        // The scale is 4 below API 26 and 1 from API 26 on. Low-RAM devices on API 26 or later get
        // 0, and isLowRamDevice is queried only there.
        if (Build.VERSION.SDK_INT < 26 || !this.activityManager.isLowRamDevice()) {
            return;
        }
        this.scale = 0.0f;
    }
}
