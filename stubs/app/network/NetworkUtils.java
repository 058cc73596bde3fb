// Compile-only stand-in for WorkManager's NetworkStateTrackerKt (TAG, getActiveNetworkState), used by the
// dead copy in app/network/ConnectivityReceiver.kt.
package app.network;

import android.net.ConnectivityManager;

public final class NetworkUtils {
    public static final String TAG = "NetworkStateTracker";

    private NetworkUtils() {
    }

    public static Object getActiveNetworkState(ConnectivityManager connectivityManager) {
        return null;
    }
}
