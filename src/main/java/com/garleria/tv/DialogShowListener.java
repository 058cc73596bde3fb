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
        // The buttons exist only once the dialog is shown. -1, -3 and -2 are the positive, neutral
        // and negative buttons.
        dialog.c(-1).setOnClickListener(new ConsentClickListener(activity, accepted, dialog));
        dialog.c(-3).setOnClickListener(new ButtonClickListener(0, activity));
        dialog.c(-2).setOnClickListener(new ConsentClickListener(accepted, dialog, activity));
        // Focus starts on the accept button, so the D-pad lands there first.
        dialog.c(-1).requestFocus();
    }
}
