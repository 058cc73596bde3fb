package app.account;

import android.content.Context;

import app.catalog.PlaylistProfileScope;

/**
 * The account (playlist profile) whose data the app shows, under the name the core reads its last
 * sync time with: "legacy" without a profile, else "p" + the profile id, as the catalog sync writes
 * "last_sync_at_" + that scope.
 */
public final class AccountScope {
    private AccountScope() {
    }

    public static String currentId(Context context) {
        return PlaylistProfileScope.profileCacheScope(context);
    }
}
