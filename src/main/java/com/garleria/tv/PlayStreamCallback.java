/*
 * Mode 0 reads its four arguments as url, kind, fallback URL and metadata JSON, in that order.
 * Only url and kind are checked for null. The other two pass to MainActivity.startPlayerActivity
 * unchanged, and Unit.INSTANCE is returned. Other modes return null without touching target.
 */
package com.garleria.tv;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

/**
 * Four-argument callback with two unrelated modes: 0 opens the player from MainActivity, any other
 * mode (the library cursor factory merged in here) does nothing.
 */
public final class PlayStreamCallback implements o3.r_2 {

    public final int mode;
    public final Object target;

    public PlayStreamCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object k(Object first, Object second, Object third, Object fourth) {
        Object target = this.target;
        switch (this.mode) {
            case 0: {
                String url = (String) first;
                String streamKind = (String) second;
                String fallbackUrl = (String) third;
                String metadataJson = (String) fourth;
                // A null url or kind throws here, before MainActivity is involved.
                Intrinsics.checkNotNullParameter(url, "url");
                Intrinsics.checkNotNullParameter(streamKind, "kind");
                MainActivity.startPlayerActivity((MainActivity) target, url, streamKind, fallbackUrl, metadataJson);
                return Unit.INSTANCE;
            }
            default: {
                return null;
            }
        }
    }
}
