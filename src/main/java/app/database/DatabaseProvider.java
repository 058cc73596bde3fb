package app.database;

import android.content.Context;

import com.garleria.tv.database.PlayPlayDatabase;

/**
 * Gives the one app database; {@link PlayPlayDatabase#Companion} is the provider callers use.
 */
public interface DatabaseProvider {
    PlayPlayDatabase getDatabase(Context context);
}
