// Compile-only stand-in for WorkManager's BroadcastReceiverConstraintTracker, the base of the dead copy in
// app/network/ConnectivityReceiver.kt (nothing constructs it).
package app.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.backup.ReceiverScheduler;

public abstract class BroadcastObserver {
    protected final Context appContext;

    public BroadcastObserver(Context context, ReceiverScheduler scheduler) {
        this.appContext = context;
    }

    public abstract Object getCurrentNetworkState();

    public abstract IntentFilter createIntentFilter();

    public abstract void onBroadcastReceived(Intent intent);

    public void publishState(Object state) {
    }
}
