package app.storage

import android.content.Context

/** One of the core's two local stores (0 primary, 1 secondary) in the app's private storage. */
class LocalStore(context: Context, @JvmField val slot: Int) {
    @JvmField val context: Context = context.applicationContext
}
