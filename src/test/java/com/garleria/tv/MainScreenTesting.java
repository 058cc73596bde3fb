package com.garleria.tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.network.ApiClient;

import com.garleria.tv.database.PlayPlayDatabase;
import com.garleria.tv.x.security.PlaylistCredentialStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import standin.StandIns;

/** What the main-screen tests share: the stand-ins, the granted licence state, the page's bridge thread, waiting. */
final class MainScreenTesting {
    private MainScreenTesting() {
    }

    /** Keeps every script the WebView evaluates (Robolectric keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> scripts = new CopyOnWriteArrayList<>();
        static final List<ValueCallback<String>> callbacks = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            callbacks.add(callback);
            super.evaluateJavascript(script, callback);
        }
    }

    static List<String> scriptsContaining(String text) {
        List<String> found = new ArrayList<>();
        for (String script : RecordingWebView.scripts) {
            if (script.contains(text)) {
                found.add(script);
            }
        }
        return found;
    }

    /** The detail of the newest event NAME sent as window.dispatchEvent(new CustomEvent(NAME,{detail:JSON.parse("...")})). */
    static org.json.JSONObject lastEvent(String name) {
        List<String> scripts = scriptsContaining("'" + name + "',{detail:JSON.parse(");
        if (scripts.isEmpty()) {
            return null;
        }
        String script = scripts.get(scripts.size() - 1);
        String literal = script.substring(script.indexOf("JSON.parse(") + "JSON.parse(".length(), script.lastIndexOf(")}))"));
        try {
            return new org.json.JSONObject((String) new org.json.JSONTokener(literal).nextValue());
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The payload of the page function FUNCTION called with REQUEST_ID. */
    static org.json.JSONObject answer(String function, String requestId) throws Exception {
        String head = "window." + function + "(" + org.json.JSONObject.quote(requestId) + ",";
        waitUntil(function, 30_000, () -> !scriptsContaining(head).isEmpty());
        String script = scriptsContaining(head).get(0);
        String literal = script.substring(script.indexOf(head) + head.length(), script.lastIndexOf(");"));
        return new org.json.JSONObject((String) new org.json.JSONTokener(literal).nextValue());
    }

    /** The callback the script containing TEXT was evaluated with (the page's answer goes there). */
    static ValueCallback<String> callbackOf(String text) {
        for (int i = RecordingWebView.scripts.size() - 1; i >= 0; i--) {
            if (RecordingWebView.scripts.get(i).contains(text)) {
                return RecordingWebView.callbacks.get(i);
            }
        }
        throw new AssertionError("no script with " + text);
    }

    /** Starts the stand-ins and points the app's API base URL setting at them. */
    static StandIns startStandIns() throws Exception {
        StandIns standIns = StandIns.start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, standIns.apiBaseUrl());
        return standIns;
    }

    static void stopStandIns(StandIns standIns) {
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        if (standIns != null) {
            standIns.close();
        }
    }

    /** No server answers here: a licence check fails and keeps the cached state. */
    static void pointApiAtNothing() throws Exception {
        int port;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + port);
    }

    /**
     * Test code only: writes the state a granted licence check leaves (the licence prefs and the playlist
     * credentials of the provider stand-in). Nothing in the app writes it.
     */
    static void grantLicence(Context context, StandIns standIns) {
        SharedPreferences prefs = context.getSharedPreferences("privania_license_v14", Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean("ok", true)
                .putString("status", "active")
                .putBoolean("access_allowed", true)
                .putBoolean("activation_required", false)
                .putBoolean("playlist_configured", true)
                .putLong("checked_at", System.currentTimeMillis())
                .putString("playlist_base_url", standIns.providerBaseUrl())
                .putString("playlist_username", standIns.provider.username())
                .commit();
        PlaylistCredentialStore.INSTANCE.putPassword(context, prefs, standIns.provider.password());
    }

    static void giveConsent(Context context) {
        context.getSharedPreferences("privania_privacy", Context.MODE_PRIVATE).edit().putInt("consent_version", 1).commit();
    }

    /** The activity from the launcher intent, as Android starts it. */
    static ActivityController<MainActivity> launch(Context context) {
        // The device's own identifier, from which the app derives its virtual MAC (Android's part, not the app's).
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Runs the main looper (its clock included) until CONDITION holds; background threads run meanwhile. */
    static void waitUntil(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static final ExecutorService BRIDGE_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "JavaBridge");
        thread.setDaemon(true);
        return thread;
    });

    /** Calls a bridge method the way the page does: on the WebView's bridge thread, not the UI thread. */
    static <T> T fromPage(Callable<T> call) {
        try {
            return BRIDGE_THREAD.submit(call).get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e.getCause() == null ? e : e.getCause());
        }
    }

    static void fromPage(Runnable call) {
        fromPage(() -> {
            call.run();
            return null;
        });
    }

    /** Closes the app's database so the next test opens a fresh one. */
    static void closeDatabase() {
        PlayPlayDatabase database = PlayPlayDatabase.instance;
        if (database != null) {
            database.close();
            PlayPlayDatabase.instance = null;
        }
        RecordingWebView.scripts.clear();
        RecordingWebView.callbacks.clear();
    }
}
