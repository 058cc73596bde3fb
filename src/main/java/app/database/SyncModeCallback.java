package app.database;

import roomdb.Callback;

import kotlin.jvm.internal.Intrinsics;

import sqlite.SqlDatabase;

/**
 * Relaxes SQLite's synchronous mode whenever the database is opened.
 */
public final class SyncModeCallback extends Callback {

    @Override
    public final void onOpen(SqlDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("PRAGMA synchronous = NORMAL");
    }
}
