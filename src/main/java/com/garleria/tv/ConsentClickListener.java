/*
 * Handles the two consent buttons. Mode 0 stores consent_version 1, sets the shared BooleanRef to
 * true and dismisses the dialog. Mode 1 sets it false, dismisses, and finishes the activity
 * together with its task. The flag is written before dismiss(), so a dismiss listener holding the
 * same reference sees the final answer.
 */
package com.garleria.tv;

import android.content.Context;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ConsentClickListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;
    public final Ref.BooleanRef consent;
    public final g.h dialog;

    /**
     * This parameter order selects mode 0, the accept path.
     */
    public ConsentClickListener(MainActivity activity, Ref.BooleanRef consent, g.h dialog) {
        this.mode = 0;
        this.activity = activity;
        this.consent = consent;
        this.dialog = dialog;
    }

    /**
     * This parameter order selects mode 1, the decline path.
     */
    public ConsentClickListener(Ref.BooleanRef consent, g.h dialog, MainActivity activity) {
        this.mode = 1;
        this.consent = consent;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        g.h dialog = this.dialog;
        Ref.BooleanRef consent = this.consent;
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "context");
                // Stores consent version 1 in privania_privacy; apply writes asynchronously.
                activity.getSharedPreferences("privania_privacy", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).apply();
                consent.element = true;
                dialog.dismiss();
                break;
            }
            default: {
                consent.element = false;
                dialog.dismiss();
                // finishAndRemoveTask also removes the app from recents.
                activity.finishAndRemoveTask();
                break;
            }
        }
    }
}
