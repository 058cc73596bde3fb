/*
 * Attaches the consent handlers when the dialog is shown. Positive and negative get
 * ConsentClickListener modes 0 and 1, both holding the same accepted reference. Neutral gets
 * ButtonClickListener mode 0. Positive then takes focus.
 */
package com.garleria.tv;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final g.h dialog;
    public final MainActivity activity;
    public final Ref.BooleanRef accepted;

    public DialogShowListener(MainActivity activity, Ref.BooleanRef accepted, g.h dialog) {
        this.dialog = dialog;
        this.activity = activity;
        this.accepted = accepted;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        g.h dialog = this.dialog;
        MainActivity activity = this.activity;
        Ref.BooleanRef accepted = this.accepted;
        // The buttons exist only once the dialog is shown.
        dialog.c(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ConsentClickListener(activity, accepted, dialog));
        dialog.c(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new ButtonClickListener(0, activity));
        dialog.c(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ConsentClickListener(accepted, dialog, activity));
        // Focus is requested only after all three listeners are set, so the focused button already
        // has its handler.
        dialog.c(DialogInterface.BUTTON_POSITIVE).requestFocus();
    }
}
