/*
 * Boots MainActivity against local API servers and runs its diagnostics task directly, to check
 * when a report is posted and when last_report_at is written in the diagnostics preferences. Setup
 * fixes the device id, records privacy consent and points ApiClient at the local server through a
 * system property, and teardown clears the property and closes the servers. Each run waits for the
 * database executor and the main looper before the result is read.
 */
package app.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import app.network.ApiClient;

import com.garleria.tv.MainActivity;
import com.garleria.tv.MainActivityTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DiagnosticsStandIn;
import standin.StandIns;

/** The diagnostics report, posted at most once per 12 h and stamped only on a 2xx answer. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsReportTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandIns standIns;
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2b3a4d6e7f80");
        context.getSharedPreferences("privania_privacy", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
        standIns = StandIns.start();
        // The property is set before the activity is built, so the activity's client already sees
        // the local server.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIns.apiBaseUrl());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = context.getSharedPreferences("privania_diagnostics", Context.MODE_PRIVATE);
    }

    @After
    public void stop() {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        standIns.close();
    }

    /** Runs the diagnostics boot task and waits until the database thread has handled it. */
    private void runDiagnosticsTask() throws Exception {
        new MainActivityTask(activity, 17).run();
        activity.databaseExecutor.submit(() -> { }).get();
        // Idling the main looper then runs anything the task posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportIsPostedOncePer12HoursAndStampedOn2xx() throws Exception {
        runDiagnosticsTask();

        assertEquals(1, standIns.diagnostics().reports().size());
        DiagnosticsStandIn.Report report = standIns.diagnostics().reports().get(0);
        assertEquals(activity.getMacAddress(), report.mac);
        assertEquals(activity.getDeviceKey(), report.deviceKey);
        assertEquals("18.1.79-play", report.appVersion);
        assertTrue(report.body.get("diagnostics") instanceof java.util.Map);
        long stamped = prefs.getLong("last_report_at", 0);
        assertTrue(stamped > 0);

        // A second run straight away finds the fresh stamp and posts nothing.
        runDiagnosticsTask();
        assertEquals(1, standIns.diagnostics().reports().size());

        // Moving the stamp back exactly 43,200,000 ms, which is 12 hours, makes the next run post
        // again. A gap of exactly 12 hours is therefore enough.
        prefs.edit().putLong("last_report_at", System.currentTimeMillis() - 43_200_000L).commit();
        runDiagnosticsTask();
        assertEquals(2, standIns.diagnostics().reports().size());
    }

    @Test
    public void failedReportIsNotStamped() throws Exception {
        // A 500 answer leaves the stamp unwritten.
        standIns.api.failPath(DiagnosticsStandIn.PATH, 500);
        runDiagnosticsTask();
        assertEquals(0L, prefs.getLong("last_report_at", 0));

        // With the servers closed the post cannot connect, and the stamp still stays 0.
        standIns.close();
        runDiagnosticsTask();
        assertEquals(0L, prefs.getLong("last_report_at", 0));
    }
}
