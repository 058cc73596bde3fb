/*
 * Updates MainActivity's catalog sync UI as a posted Runnable. Mode 0 passes progress through
 * U.e_2.e with bounds 0 and 100 for both the bar and the "%" text, sets the message, and makes the
 * overlay visible and frontmost. Mode 1 and any other mode instead call syncCatalogSection with
 * the message and progress + 1. The three-argument constructor always builds mode 0.
 */
package com.garleria.tv;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class SyncOverlayUpdater implements Runnable {

    public final int mode;
    public final MainActivity activity;
    public final int progress;
    public final String message;

    /**
     * For modes 1 and up, progress holds a base value that run() increments before use.
     */
    public SyncOverlayUpdater(MainActivity activity, String message, int progress, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.message = message;
        this.progress = progress;
    }

    /**
     * This argument order always yields mode 0.
     */
    public SyncOverlayUpdater(int progress, MainActivity mainActivity, String message) {
        this(mainActivity, message, progress, 0);
    }

    @Override
    public final void run() {
        String message = this.message;
        MainActivity mainActivity = this.activity;
        int progress = this.progress;
        switch (this.mode) {
            case 0:
                // Everything is skipped when the overlay is null or the activity is finishing or
                // destroyed, so a late post after teardown touches no views.
                if (mainActivity.syncOverlay != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    ProgressBar progressBar = mainActivity.syncProgress;
                    // The other sync views are not checked in the guard and throw if they were
                    // never initialized.
                    if (progressBar == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("syncProgress");
                        throw null;
                    }
                    progressBar.setProgress(U.e_2.e(progress, 0, 100));
                    TextView percentView = mainActivity.syncPercent;
                    if (percentView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("syncPercent");
                        throw null;
                    }
                    // The percent text uses the same bounded value as the bar.
                    percentView.setText(U.e_2.e(progress, 0, 100) + "%");
                    TextView messageView = mainActivity.syncMessage;
                    if (messageView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("syncMessage");
                        throw null;
                    }
                    messageView.setText(message);
                    View overlay = mainActivity.syncOverlay;
                    if (overlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("syncOverlay");
                        throw null;
                    }
                    // bringToFront then keeps the overlay above its sibling views.
                    overlay.setVisibility(View.VISIBLE);
                    View overlayToFront = mainActivity.syncOverlay;
                    if (overlayToFront == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("syncOverlay");
                        throw null;
                    }
                    overlayToFront.bringToFront();
                }
                break;
            case 1: {
                // Example: a stored progress of 2 is passed as 3.
                mainActivity.syncCatalogSection(message, progress + 1);
                break;
            }
            default: {
                mainActivity.syncCatalogSection(message, progress + 1);
                break;
            }
        }
    }
}
