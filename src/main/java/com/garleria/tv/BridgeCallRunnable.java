package com.garleria.tv;

/**
 * Defers a static AndroidBridge call. Type 0 runs syncCategoryNow and any other value runs
 * switchPlaylistProfileNow, both with the same four arguments in the same order.
 */
public final class BridgeCallRunnable implements Runnable {
   public final int type;

   public final String firstArgument;

   public final boolean flag;

   public final String secondArgument;

   public final MainActivity activity;

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            MainActivity.AndroidBridge.syncCategoryNow(this.firstArgument, this.flag, this.secondArgument, this.activity);
            return;
         default:
            MainActivity.AndroidBridge.switchPlaylistProfileNow(this.firstArgument, this.flag, this.secondArgument, this.activity);
      }
   }

   public BridgeCallRunnable(String firstArgument, boolean flag, String secondArgument, MainActivity activity, int type) {
      this.type = type;
      this.firstArgument = firstArgument;
      this.flag = flag;
      this.secondArgument = secondArgument;
      this.activity = activity;
   }
}
