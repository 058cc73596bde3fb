/*
 * Holds a bridge, an activity and two strings so that a later run() can make exactly one static
 * AndroidBridge call with them.
 */
package com.garleria.tv;

/**
 * Defers a static AndroidBridge helper, passing the bridge instance explicitly. Type 0 runs
 * cacheArtworkNow and any other value runs loadSeriesInfoNow.
 */
public final class BridgeTaskRunnable implements Runnable {
   /**
    * Fixed at construction and read only in run, so each instance always runs the same helper; 0
    * selects cacheArtworkNow and every other value, negatives included, selects loadSeriesInfoNow.
    */
   public final int type;

   public final MainActivity.AndroidBridge bridge;

   public final MainActivity activity;

   public final String firstArgument;

   public final String secondArgument;

   @Override
   public final void run() {
      switch (this.type) {
         case 0:
            MainActivity.AndroidBridge.cacheArtworkNow(this.bridge, this.activity, this.firstArgument, this.secondArgument);
            return;
         default:
            MainActivity.AndroidBridge.loadSeriesInfoNow(this.bridge, this.activity, this.firstArgument, this.secondArgument);
      }
   }

   public BridgeTaskRunnable(MainActivity.AndroidBridge bridge, MainActivity activity, String firstArgument, String secondArgument, int type) {
      this.type = type;
      this.bridge = bridge;
      this.activity = activity;
      this.firstArgument = firstArgument;
      this.secondArgument = secondArgument;
   }
}
