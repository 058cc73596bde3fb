/*
 * Robolectric tests that send back, D-pad centre and MENU keys and memory-trim callbacks to
 * MainActivity, then check the JavaScript it evaluates in its WebView. The RecordingWebView shadow
 * keeps every evaluated script with its callback, so tests count scripts by substring and play the
 * page's side by answering through callbackOf. Before each test consent is stored, the activity is
 * launched, the page's "Android" bridge reports ready, and the main looper runs for 400 ms. After
 * each test the database is closed and the recorded scripts are cleared, so every count starts
 * from zero.
 */
package com.garleria.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.view.KeyEvent;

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

/** The keys the main screen handles for the page: back, the OK long press, MENU; and the memory trims it forwards. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainScreenTesting.RecordingWebView.class)
public class MainScreenKeysTest {
    /**
     * Shared by all tests in the class: started once in startStandIns and closed in stopStandIns.
     */
    private static StandIns standIns;
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @BeforeClass
    public static void startStandIns() throws Exception {
        standIns = MainScreenTesting.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        MainScreenTesting.stopStandIns(standIns);
    }

    @Before
    public void start() {
        // Stored before the launch so it is present from the activity's first start.
        MainScreenTesting.giveConsent(context);
        activity = MainScreenTesting.launch(context).get();
        // The bridge is fetched under the name the page uses, "Android".
        MainActivity.AndroidBridge bridge = (MainActivity.AndroidBridge) shadowOf(activity.webView).getJavascriptInterface("Android");
        // ready runs on the JavaBridge thread, as a call from the page would, not on the UI
        // thread.
        MainScreenTesting.fromPage(bridge::ready);
        MainScreenTesting.idle(400);
    }

    @After
    public void closeDatabase() {
        // Also clears the recorded scripts and callbacks, which the script counts in the next test
        // depend on.
        MainScreenTesting.closeDatabase();
    }

    @Test
    public void backAsksThePageAndNeverLeavesFromHome() {
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        // The second press comes while the first question is unanswered, so only one PrivaNiaBack
        // script goes out.
        assertEquals("one question at a time", 1, MainScreenTesting.scriptsContaining("PrivaNiaBack").size());

        // The answer arrives JSON-encoded, hence the quotes; "home" makes the activity evaluate
        // the no-exit script and stay open.
        MainScreenTesting.callbackOf("PrivaNiaBack").onReceiveValue("\"home\"");
        assertEquals(1, MainScreenTesting.scriptsContaining("privania:back-home-no-exit").size());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        MainScreenTesting.callbackOf("PrivaNiaBack").onReceiveValue("\"handled\"");
        // Still one: a "handled" answer sends no further no-exit script, and the pending flag is
        // cleared so a later back can ask again.
        assertEquals(1, MainScreenTesting.scriptsContaining("privania:back-home-no-exit").size());
        assertFalse(activity.backHandlingPending);
    }

    @Test
    public void okHeldTogglesTheFocusedFavouriteAndSwallowsTheClick() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        MainScreenTesting.idle(700);
        // 700 ms is past the long-press time, so the toggle runs while OK is still down.
        assertEquals(1, MainScreenTesting.scriptsContaining("playPlayToggleFocusedFavorite()").size());
        // The release after a long press returns true, which swallows the click.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        MainScreenTesting.idle(200);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        MainScreenTesting.idle(700);
        // After 200 ms down and 700 ms more, still the single toggle from the first press.
        assertEquals("a short press is a click, not a toggle", 1, MainScreenTesting.scriptsContaining("playPlayToggleFocusedFavorite()").size());
    }

    @Test
    public void menuOpensActivationAndTrimsReachThePage() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(1, MainScreenTesting.scriptsContaining("PrivaNiaActivation.show()").size());

        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
        MainScreenTesting.idle(50);
        // The idle lets the trim evaluations posted to the main looper run before counting.
        assertEquals(1, MainScreenTesting.scriptsContaining("PrivaNiaPerformance.trim(80)").size());
        assertEquals(1, MainScreenTesting.scriptsContaining("PrivaNiaPerformance.trim(" + ComponentCallbacks2.TRIM_MEMORY_MODERATE + ")").size());
    }
}
