package app.account

import android.content.Context
import com.garleria.tv.database.PlayPlayDatabase

/** The account's data: the application context and the database its profile-scoped rows live in. */
class AccountRepository(context: Context, @JvmField val database: PlayPlayDatabase) {
    @JvmField val context: Context = context.applicationContext
}
