/*
 * Feeds every touch to the gesture detector and returns its verdict, while also firing a click on
 * finger release.
 */
package com.garleria.tv;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureTouchListener implements View.OnTouchListener {
   public final GestureDetector gestureDetector;

   public GestureTouchListener(GestureDetector gestureDetector) {
      this.gestureDetector = gestureDetector;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      boolean handled = this.gestureDetector.onTouchEvent(event);
      if (event.getAction() == MotionEvent.ACTION_UP) {
         // Runs on each ACTION_UP whatever the detector returned, so the view's click handling
         // still fires for plain taps.
         view.performClick();
      }

      return handled;
   }
}
