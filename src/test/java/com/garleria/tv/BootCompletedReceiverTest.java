/*
 * Tests that BootCompletedReceiver, registered in the manifest, starts MainActivity on a boot
 * broadcast only when the open-at-boot preference is on and a consent version is stored. Each test
 * writes both preferences, sends the broadcast to the app's own package and checks the next
 * activity start.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Open at boot: the system's boot broadcast, as the manifest delivers it to the receiver. */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes the open-at-boot switch and the stored consent version; commit makes sure the
     * receiver sees both when the broadcast runs.
     */
    private void settings(boolean openAtBoot, int consentVersion) {
        application.getSharedPreferences("privania_startup", Context.MODE_PRIVATE).edit()
                .putBoolean("enabled", openAtBoot).commit();
        application.getSharedPreferences("privania_privacy", Context.MODE_PRIVATE).edit()
                .putInt("consent_version", consentVersion).commit();
    }

    /**
     * Idling the main looper delivers the broadcast to the receiver. The method returns the next
     * started activity, or null when none was started, and takes it off the shadow's queue.
     */
    private Intent bootAndNextStart(String action) {
        application.sendBroadcast(new Intent(action).setPackage(application.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void withTheSettingOnAndConsentGivenTheBootOpensTheMainScreen() {
        List<android.content.pm.ResolveInfo> receivers = application.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(application.getPackageName()), 0);
        // Resolving the boot intent shows that the manifest routes it to this receiver.
        assertEquals(BootCompletedReceiver.class.getName(), receivers.get(0).activityInfo.name);
        settings(true, 1);

        Intent started = bootAndNextStart(Intent.ACTION_BOOT_COMPLETED);

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("started_from_boot", false));
        // Masks the started flags so that any other flags the receiver adds do not fail the test.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, started.getFlags() & flags);
        // The QUICKBOOT_POWERON action is handled the same way as the standard boot action.
        assertEquals(MainActivity.class.getName(),
                bootAndNextStart("android.intent.action.QUICKBOOT_POWERON").getComponent().getClassName());
    }

    @Test
    public void theBootOpensNothingWithTheSettingOffOrWithoutConsent() {
        settings(false, 1);
        assertNull(bootAndNextStart(Intent.ACTION_BOOT_COMPLETED));

        // A consent version of 0 counts as no consent, even with the switch on.
        settings(true, 0);
        assertNull(bootAndNextStart(Intent.ACTION_BOOT_COMPLETED));
    }
}
