package app.offline

import android.content.Context
import com.garleria.tv.database.PlayPlayDatabase

/** The catalog as it is kept for offline use: the database that holds it. */
class CatalogOfflineGraph(context: Context, @JvmField val database: PlayPlayDatabase) {
    @JvmField val context: Context = context.applicationContext
}
