/*
 * After the consent dialog closes with accepted set, posts SwitchRunnable(activity, 21,
 * savedState) to the decor view 120 ms later. A false flag does nothing.
 */
package com.garleria.tv;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import kotlin.jvm.internal.Ref;
import app.tasks.SwitchRunnable;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final Ref.BooleanRef accepted;
    public final MainActivity activity;
    public final Bundle savedState;

    public DialogDismissListener(Ref.BooleanRef accepted, MainActivity activity, Bundle savedState) {
        this.accepted = accepted;
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (accepted.element) {
            Activity activity = this.activity;
            // This check stops work from being posted to a finishing or destroyed activity.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.getWindow().getDecorView().postDelayed(new SwitchRunnable(activity, 21, savedState), 120L);
        }
    }
}
