/*
 * Reopens the main activity after the device finishes booting. It does so only when the stored
 * startup switch is on and privacy consent has been accepted; every other case returns without
 * doing anything.
 */
package com.garleria.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Both the standard boot broadcast and the quick-boot power-on action count; a null intent
        // fails both checks.
        final boolean boot = Intrinsics.areEqual((intent != null) ? intent.getAction() : null, Intent.ACTION_BOOT_COMPLETED) || Intrinsics.areEqual((intent != null) ? intent.getAction() : null, "android.intent.action.QUICKBOOT_POWERON");
        if (!boot) {
            return;
        }
        final boolean startupEnabled = context.getSharedPreferences("privania_startup", Context.MODE_PRIVATE).getBoolean("enabled", false);
        // Consent counts only from version 1 upward, so a missing value (default 0) blocks the
        // launch.
        final boolean consentAccepted = context.getSharedPreferences("privania_privacy", Context.MODE_PRIVATE).getInt("consent_version", 0) >= 1;
        if (!startupEnabled || !consentAccepted) {
            return;
        }
        // Any failure to start the activity is logged as a warning and swallowed, so the receiver
        // never throws.
        try {
            final Intent launch = new Intent(context, MainActivity.class);
            // A receiver context is not an activity, so NEW_TASK is required for startActivity;
            // the extra marks this launch as coming from boot.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launch.putExtra("started_from_boot", true);
            context.startActivity(launch);
        }
        catch (final Throwable ex) {
            Log.w("PRIVANIA_BOOT", "O fabricante bloqueou a abertura automática", ex);
        }
    }
}
