/*
 * Follows the active network state through connectivity-change broadcasts. createIntentFilter
 * supplies the CONNECTIVITY_ACTION filter, getCurrentNetworkState reads the state on demand, and
 * onBroadcastReceived reads it again and publishes it on every matching broadcast.
 */
package app.network

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.work.Logger
import app.backup.ReceiverScheduler

/**
 * Tracks the active network state through connectivity-change broadcasts.
 */
class ConnectivityReceiver(context: Context, scheduler: ReceiverScheduler) : BroadcastObserver(context, scheduler) {
    val connectivityManager: ConnectivityManager

    override fun getCurrentNetworkState(): Any? {
        return NetworkUtils.getActiveNetworkState(connectivityManager)
    }

    override fun createIntentFilter(): IntentFilter {
        return IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    }

    override fun onBroadcastReceived(intent: Intent) {
        // Any other action is ignored without publishing.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
            Logger.get().debug(NetworkUtils.TAG, "Network broadcast received")
            publishState(NetworkUtils.getActiveNetworkState(connectivityManager))
        }
    }

    init {
        // appContext is inherited from BroadcastObserver, whose constructor has finished before
        // this block runs.
        connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }
}
