package com.garleria.tv;

import app.core.AppCore;

/**
 * Types 0 to 2 call static AndroidBridge helpers on activity. Any other value starts
 * privaNiaCore's worker, or throws through p3.h.k if privaNiaCore is unset.
 */
public final class BridgeActionRunnable implements Runnable {
   public final int type;

   public final MainActivity activity;

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            MainActivity.AndroidBridge.exitAppNow(this.activity);
            return;
         case 1:
            MainActivity.AndroidBridge.stopLivePreviewNow(this.activity);
            return;
         case 2:
            MainActivity.AndroidBridge.collapseLivePreviewNow(this.activity);
            return;
         default:
            AppCore core = this.activity.privaNiaCore;
            if (core != null) {
               core.worker.start();
               return;
            }

            p3.h.k("privaNiaCore");
            throw null;
      }
   }

   public BridgeActionRunnable(MainActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }
}
