/*
 * Runs one of seven click actions chosen by the type given at construction, casting target to the
 * class that action expects. Types 0 and 1 open and close the privacy policy screen. Types 2 to 5
 * act on an r_2, reached directly or through an f_2 or l_2, and any other type acts on a w_2. A
 * target of the wrong class for its type throws ClassCastException only when the view is clicked.
 */
package com.garleria.tv;

import T.Z_2;
import T.o0_2;
import app.player.ui.f_2;
import app.player.ui.l_2;
import app.player.ui.r_2;
import app.player.ui.w_2;

import android.content.Intent;
import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {


   public final int type;

   public final Object target;

   public ButtonClickListener(int type, Object target) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (this.type) {
         case 0:
            MainActivity activity = (MainActivity)this.target;
            activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            return;
         case 1:
            PrivacyPolicyActivity privacyActivity = (PrivacyPolicyActivity)this.target;
            privacyActivity.finish();
            return;
         // Passes o the opposite of the current y0, so each click flips it.
         case 2:
            ((r_2)this.target).o(!((r_2)this.target).y0);
            return;
         case 3: {
            r_2 controlView = ((f_2)this.target).f;
            Z_2 player = controlView.x0;
            // Does nothing unless x0 is set and V(29) returns true; otherwise y is not dismissed.
            if (player != null && player.V(29)) {
               o0_2 parameters = controlView.x0.B();
               Object ignoredValue = W.C_2.a_3;
               // New parameters are derived from the current value returned by B() and handed back
               // through l.
               controlView.x0.l(parameters.a().d(1).l(1, false).b());
               controlView.t.d[1] = controlView.getResources().getString(2131886176);
               controlView.y.dismiss();
            }

            return;
         }
         case 4: {
            l_2 holder = (l_2)this.target;
            int position = holder.b();
            r_2 controlView = holder.w;
            View anchor = controlView.N;
            // Position 0 opens u and position 1 opens w, both anchored to N; any other position
            // only dismisses y.
            if (position == 0) {
               // getClass() throws NullPointerException right here if N is null, before e receives
               // it.
               anchor.getClass();
               controlView.e(controlView.u, anchor);
            } else if (position == 1) {
               anchor.getClass();
               controlView.e(controlView.w, anchor);
            } else {
               controlView.y.dismiss();
            }

            return;
         }
         case 5: {
            r_2 controlView = ((f_2)this.target).f;
            Z_2 player = controlView.x0;
            if (player != null && player.V(29)) {
               o0_2 parameters = controlView.x0.B();
               controlView.x0.l(parameters.a().d(3).g().i().k().b());
               controlView.y.dismiss();
            }

            return;
         }
         default: {
            w_2 layoutManager = (w_2)this.target;
            layoutManager.g();
            // g() runs on every click; only the two IDs below also start q or r.
            if (view.getId() == 2131427501) {
               layoutManager.q.start();
               return;
            }
            if (view.getId() == 2131427500) {
               layoutManager.r.start();
               return;
            }
         }
      }
   }
}
