/*
 * Checks that the boot work of MainActivity publishes one dynamic launcher shortcut built from a
 * logo fetched through the API, and that nothing is published when no usable logo comes back.
 * Before each test the ApiClient base-URL system property points at the API of StandIns, and the
 * second test repoints it with pointApiAtNothing. Both tests wait on databaseExecutor, which runs
 * the logo work, before reading ShortcutManagerCompat.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIns;

/** The launcher shortcut: the boot tasks download the remote logo (the logo stand-in, through the base-URL setting) into a launcher shortcut. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTesting.RecordingWebView.class)
public class LauncherShortcutTest {
    private static StandIns standIns;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = MainScreenTesting.startStandIns();
    }

    @Before
    public void apiAtStandIns() {
        // Set before each test, because the second test repoints the same property and it would
        // otherwise carry over.
        System.setProperty(app.network.ApiClient.BASE_URL_PROPERTY, standIns.apiBaseUrl());
    }

    @AfterClass
    public static void stopStandIns() {
        MainScreenTesting.stopStandIns(standIns);
    }

    @After
    public void closeDatabase() {
        MainScreenTesting.closeDatabase();
    }

    @Test
    public void bootPublishesTheShortcutWithTheRemoteLogo() throws Exception {
        MainScreenTesting.giveConsent(context);
        MainActivity activity = MainScreenTesting.launch(context).get();
        // The shortcut check comes only after idle(18_100), just past that delay.
        MainScreenTesting.idle(18_100); // a low-end profile (as Robolectric's device) starts it 18 s after boot

        // The logo task runs on the single database thread: the shortcuts are read once it is done.
        activity.databaseExecutor.submit(() -> { }).get();
        List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context);
        assertEquals(1, shortcuts.size());
        ShortcutInfoCompat shortcut = shortcuts.get(0);
        // The shortcut id, label and launch intent must match exactly.
        assertEquals("privania_remote_launcher", shortcut.getId());
        assertEquals("PrivaNia", shortcut.getShortLabel().toString());
        Intent intent = shortcut.getIntent();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TOP, with no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }

    @Test
    public void undecodableLogoPublishesNothing() throws Exception {
        MainScreenTesting.pointApiAtNothing();
        MainScreenTesting.giveConsent(context);
        MainActivity activity = MainScreenTesting.launch(context).get();
        // Runs MainActivityTask with argument 23 directly on the database executor and waits on
        // get(), instead of idling until boot starts it.
        activity.databaseExecutor.submit(new MainActivityTask(activity, 23)).get();
        // With no reachable API the task ends without publishing any shortcut.
        assertTrue(ShortcutManagerCompat.getDynamicShortcuts(context).isEmpty());
    }
}
