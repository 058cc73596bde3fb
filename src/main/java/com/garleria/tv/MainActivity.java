package com.garleria.tv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.webkit.WebViewAssetLoader;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.branding.BrandingConfigLoader;
import app.catalog.CatalogCacheMigrator;
import app.catalog.PlaylistProfileScope;
import app.callback.SyncRequestCallback;
import app.catalog.sync.CategoryResult;
import app.catalog.sync.CategorySync;
import app.catalog.sync.PlaybackRunnable;
import app.catalog.sync.SyncListener;
import app.catalog.sync.SyncState;
import app.catalog.sync.TaskRunnable;
import app.core.AppCore;
import app.core.DevicePerformanceProfile;
import app.database.CatalogSearchQuery;
import app.device.DeviceInfoProvider;
import app.epg.Channel;
import app.epg.EpgRow;
import app.epg.PlaylistClient;
import app.epg.ResolvedStream;
import app.license.LicenseManager;
import app.media.MediaHelper;
import app.network.ApiClient;
import app.tasks.SwitchRunnable;

import com.garleria.tv.bridge.PlayPlayNativeBridge;
import com.garleria.tv.database.PlayPlayDatabase;
import com.garleria.tv.worker.CatalogSyncWorker;
import com.garleria.tv.x.security.PlaylistCredentialStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Ref;

import license.LicenseState;

import org.json.JSONArray;
import org.json.JSONObject;

import playback.handoff.PlayerHandoff;
import playback.handoff.PlayerHandoffHolder;
import privania.posters.CatalogCacheStore;
import privania.posters.PosterCache;

/**
 * The main screen: the privacy consent, then the web app in a WebView with its native bridges, the
 * boot tasks (licence, remote appearance, periodic sync, diagnostics, launcher shortcut), the sync
 * overlay and the live preview mini player. Other classes read and write the public fields
 * directly, so they keep the names those classes use.
 */
public class MainActivity extends AppCompatActivity {

    /** The web app, served from assets/webapp_v2 by the asset loader. */
    public static final String WEB_APP_URL = "https://appassets.androidplatform.net/assets/webapp_v2/index.html";
    private static final String ASSET_HOST = "appassets.androidplatform.net";

    /** JavaScript names of the bridges that the web app calls. */
    public static final String JS_ANDROID = "Android";
    public static final String JS_NATIVE = "PlayPlayNative";
    public static final String JS_CACHE = "PrivaNiaCatalogCache";

    /** Script that lets the page handle the back key; it answers "handled" when it did. */
    static final String BACK_SCRIPT = "(function(){try{if(window.PrivaNiaBack&&window.PrivaNiaBack())return 'handled';}catch(e){}return 'home';})()";
    /** Script that focuses the first visible control when a D-pad key finds no DOM focus. */
    static final String DPAD_RESCUE_SCRIPT = "(function(){try{var a=document.activeElement;if(a&&a!==document.body&&a!==document.documentElement)return 'kept';if(typeof visibleFocusable==='function'){var v=visibleFocusable();if(v&&v.length){v[0].focus();return 'rescued';}}}catch(e){return 'error:'+e.message;}return 'no-dom-focus';})()";
    /** Script that opens the page's activation panel (MENU key). */
    static final String ACTIVATION_SCRIPT = "(function(){try{if(window.PrivaNiaActivation&&window.PrivaNiaActivation.show){window.PrivaNiaActivation.show();return 'shown';}}catch(e){return 'error:'+e.message;}return 'missing';})()";

    /** A key held this long counts as a long press (favourite toggle). */
    static final long LONG_PRESS_MS = 650L;

    public WebView webView;
    public WebViewAssetLoader webViewAssetLoader;
    public ProgressBar progress;
    public View syncOverlay;
    public ProgressBar syncProgress;
    public TextView syncPercent;
    public TextView syncMessage;
    public View hintView;
    public View startupOverlay;
    public ImageView startupLogo;
    public View errorView;
    public TextView errorMessage;
    public View livePreviewContainer;
    public View livePreviewLoading;
    public PlayerView livePreviewView;
    public ExoPlayer livePreviewPlayer;
    public View osdView;
    public TextView osdTitle;
    public TextView osdNow;
    public TextView osdNext;
    public ProgressBar osdProgress;

    /** Generation of the live preview; a listener of an older generation no longer acts. */
    public int livePreviewToken;
    public volatile boolean livePreviewLoadingState;
    public List<LivePreviewAttempt> streamCandidates = new ArrayList<>();
    public boolean inLivePreviewFullscreen;
    public boolean centerKeyHeld;
    public boolean centerKeyHandled;
    public List<Channel> channels = new ArrayList<>();
    public int channelIndex;
    /** Id of the newest EPG request; an older answer is dropped. */
    public int requestCounter;
    public String channelMetadataJson = "{}";
    public boolean enterKeyDown;
    public boolean enterLongPressFired;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler enterKeyHandler = new Handler(Looper.getMainLooper());
    public final Handler osdHandler = new Handler(Looper.getMainLooper());
    public final Runnable enterKeyTask = new MainActivityTask(this, 5);
    public final Runnable readyTimeoutTask = new MainActivityTask(this, 6);
    private final Runnable hideOsdTask = () -> {
        if (osdView != null) {
            osdView.setVisibility(View.GONE);
        }
    };

    public boolean activityResumed;
    /** Set by the page's ready call. */
    public boolean webAppLoaded;
    /** Set when the page finished loading. */
    public boolean webAppReady;
    public boolean compatRenderingEnabled;
    public String lastWebError = "";
    public boolean returningFromFullscreen;
    public boolean rendererGone;
    public boolean webViewOrphaned;
    public boolean backHandlingPending;

    public ExecutorService backgroundExecutor;
    public ExecutorService databaseExecutor;
    public ExecutorService syncExecutor;
    public PlayPlayDatabase database;
    public CategorySync catalogSyncManager;
    public final AtomicBoolean catalogSyncRunning = new AtomicBoolean(false);
    public volatile int syncStage;
    public volatile boolean syncHadErrors;
    public LicenseManager licenseManager;
    public BrandingConfigLoader remoteConfigManager;
    public AppCore privaNiaCore;
    public PosterCache posterCache;
    public CatalogCacheStore catalogCacheHelper;
    public AndroidBridge bridge;
    public PlayPlayNativeBridge nativeBridge;
    /** The last licence state sent to the page. */
    public volatile LicenseState lastLicenseState;
    private PlayerOptions playerOptions = new PlayerOptions(false);
    private DevicePerformanceProfile performanceProfile;

    private final Lazy<String> deviceKey = LazyKt.lazy(new StartupSupplier(this, 3));
    private final Lazy<Object> securityReport = LazyKt.lazy(new StartupSupplier(this, 4));
    private final Lazy<String> macAddress = LazyKt.lazy(() -> MediaHelper.getMac(this));

    /** Options read when the player is opened. */
    public static final class PlayerOptions {
        /** The live preview's player goes on playing in the player screen. */
        public final boolean seamlessHandoff;

        public PlayerOptions(boolean seamlessHandoff) {
            this.seamlessHandoff = seamlessHandoff;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        createServices();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackKey();
            }
        });
        if (getSharedPreferences("privania_privacy", MODE_PRIVATE).getInt("consent_version", 0) < 1) {
            showConsentDialog(savedInstanceState);
        } else {
            loadWebApp(savedInstanceState);
        }
    }

    private void bindViews() {
        webView = findViewById(R.id.web_view);
        progress = findViewById(R.id.page_progress);
        syncOverlay = findViewById(R.id.sync_overlay);
        syncProgress = findViewById(R.id.sync_progress);
        syncPercent = findViewById(R.id.sync_percent);
        syncMessage = findViewById(R.id.sync_message);
        hintView = findViewById(R.id.hint_view);
        startupOverlay = findViewById(R.id.startup_overlay);
        startupLogo = findViewById(R.id.startup_logo);
        errorView = findViewById(R.id.error_view);
        errorMessage = findViewById(R.id.error_message);
        livePreviewContainer = findViewById(R.id.live_preview_container);
        livePreviewLoading = findViewById(R.id.live_preview_loading);
        livePreviewView = findViewById(R.id.live_preview_player);
        osdView = findViewById(R.id.osd);
        osdTitle = findViewById(R.id.osd_title);
        osdNow = findViewById(R.id.osd_now);
        osdNext = findViewById(R.id.osd_next);
        osdProgress = findViewById(R.id.osd_progress);
        findViewById(R.id.error_retry).setOnClickListener(v -> new MainActivityTask(this, 24).run());
        GestureDetector detector = new GestureDetector(this, new DoubleTapGestureListener(this));
        livePreviewContainer.setOnTouchListener(new GestureTouchListener(detector));
    }

    /** Builds the services the boot tasks and the bridges use; a service that fails stays null. */
    private void createServices() {
        bridge = new AndroidBridge();
        databaseExecutor = Executors.newSingleThreadExecutor();
        backgroundExecutor = Executors.newSingleThreadExecutor();
        syncExecutor = (ExecutorService) new StartupSupplier(this, 0).e();
        licenseManager = new LicenseManager(this);
        remoteConfigManager = new BrandingConfigLoader(this);
        catalogCacheHelper = new CatalogCacheStore(this);
        try {
            database = PlayPlayDatabase.FACTORY.getDatabase(this);
            catalogSyncManager = new CategorySync(this, database, syncExecutor, new StartupSupplier(this, 1),
                    new StartupSupplier(this, 2), new SyncListener(10, this));
            boolean lowEnd = getPerformanceProfile().lowEnd;
            posterCache = new PosterCache(this, syncExecutor, lowEnd ? 96L << 20 : 256L << 20, lowEnd ? 2 : 4, 8 << 20);
            privaNiaCore = new AppCore(this, database, catalogSyncManager);
        } catch (RuntimeException e) {
            Log.e("PRIVANIA_BOOT", "Serviços do catálogo indisponíveis", e);
        }
        nativeBridge = new PlayPlayNativeBridge(this);
    }

    /** First start: the privacy consent. Accept opens the web app, decline closes the app. */
    private void showConsentDialog(Bundle savedInstanceState) {
        g.h dialog = new g.h(this);
        dialog.setTitle("Privacidade");
        dialog.setMessage("Para ativar o aplicativo, sincronizar o catálogo e diagnosticar falhas, usamos dados técnicos do "
                + "aparelho (MAC virtual derivado localmente, Device Key, modelo e versões). Leia a política completa antes de continuar.");
        dialog.setCancelable(false);
        dialog.setButton(g.h.BUTTON_POSITIVE, "Aceitar e continuar", (d, w) -> { });
        dialog.setButton(g.h.BUTTON_NEUTRAL, "Política de privacidade", (d, w) -> { });
        dialog.setButton(g.h.BUTTON_NEGATIVE, "Recusar e sair", (d, w) -> { });
        Ref.BooleanRef accepted = new Ref.BooleanRef();
        dialog.setOnShowListener(new DialogShowListener(this, accepted, dialog));
        dialog.setOnDismissListener(new DialogDismissListener(accepted, this, savedInstanceState));
        dialog.show();
    }

    /** Sets up the WebView, loads (or restores) the web app, arms the ready timeout and posts the boot tasks. */
    public void loadWebApp(Bundle savedInstanceState) {
        if (webViewAssetLoader != null || isFinishing() || isDestroyed()) {
            return;
        }
        webViewAssetLoader = new WebViewAssetLoader.Builder()
                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this))
                .build();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        webView.setBackgroundColor(0xFF05090F);
        webView.setWebViewClient(new WebAppViewClient(this));
        webView.setWebChromeClient(new ConsoleChromeClient(this));
        webView.addJavascriptInterface(bridge, JS_ANDROID);
        webView.addJavascriptInterface(nativeBridge, JS_NATIVE);
        webView.addJavascriptInterface(new CatalogCacheBridge(this), JS_CACHE);
        webView.setVisibility(View.VISIBLE);
        webView.requestFocus();
        showStartupOverlay();
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(WEB_APP_URL);
        }
        mainHandler.removeCallbacks(readyTimeoutTask);
        mainHandler.postDelayed(readyTimeoutTask, 15_000L);
        mainHandler.post(new MainActivityTask(this, 10));
        mainHandler.post(new MainActivityTask(this, 11));
    }

    /** Shows the error panel over the page; the message may be null. */
    public void showLoadError(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mainHandler.removeCallbacks(readyTimeoutTask);
        progress.setVisibility(View.GONE);
        if (startupOverlay != null) {
            startupOverlay.animate().cancel();
            startupOverlay.setVisibility(View.GONE);
        }
        String text = "Não foi possível abrir a interface.";
        if (message != null && !message.trim().isEmpty()) {
            text = text + "\n" + message.trim();
        }
        errorMessage.setText(text);
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
        View retry = findViewById(R.id.error_retry);
        retry.requestFocus();
        Log.w("PLAYPLAY_WEB", "Erro ao carregar: " + message);
    }

    public void showStartupOverlay() {
        errorView.setVisibility(View.GONE);
        if (startupOverlay != null) {
            startupOverlay.animate().cancel();
            startupOverlay.setAlpha(1.0f);
            startupOverlay.setVisibility(View.VISIBLE);
            startupOverlay.bringToFront();
        }
    }

    /** Fades the startup overlay out; task 13 hides it at the end. */
    public void hideStartupOverlay() {
        if (startupOverlay == null || startupOverlay.getVisibility() != View.VISIBLE) {
            return;
        }
        if (getPerformanceProfile().lowEnd || !getPerformanceProfile().animationsEnabled) {
            new MainActivityTask(this, 13).run();
            return;
        }
        startupOverlay.animate().alpha(0f).setDuration(220L).withEndAction(new MainActivityTask(this, 13)).start();
    }

    /** Raises the page event privania:NAME on window. */
    public void dispatchWebEvent(String name) {
        if (webView == null || isFinishing() || isDestroyed()) {
            return;
        }
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent(" + JSONObject.quote("privania:" + name) + "))", null);
    }

    public DevicePerformanceProfile getPerformanceProfile() {
        DevicePerformanceProfile profile = performanceProfile;
        if (profile == null) {
            profile = DevicePerformanceProfile.detect(this);
            performanceProfile = profile;
        }
        return profile;
    }

    /** Unique periodic catalog sync, every 12 hours while a network is up. */
    public void schedulePeriodicCatalogSync() {
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(CatalogSyncWorker.class, 12, TimeUnit.HOURS)
                .setConstraints(constraints)
                .setInputData(new Data.Builder().putBoolean("force", false).build())
                .build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("privania_catalog_sync", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    /** Shows a running sync's progress; hides the overlay when no sync runs and no update chain owns it. */
    public void updateSyncProgress(SyncState state) {
        if (state == null || isFinishing() || isDestroyed()) {
            return;
        }
        if (state.running) {
            new SyncOverlayUpdater(state.percent, this, state.message).run();
        } else if (!catalogSyncRunning.get()) {
            mainHandler.postDelayed(new MainActivityTask(this, 0), "complete".equals(state.stage) ? 900L : 0L);
        }
    }

    public void showSyncStatus(String message, int percent) {
        runOnUiThread(new SyncOverlayUpdater(percent, this, message));
    }

    /** Sends the licence state to the page (event privania:license). */
    public void publishCatalogState(LicenseState state) {
        lastLicenseState = state;
        runOnUiThread(new SwitchRunnable(this, 20, state));
    }

    /** Full catalog sync of the update chain; while another sync runs it tries again (up to 30 times, 350 ms apart). */
    public void scheduleCatalogSync(int step) {
        if (isFinishing() || isDestroyed() || catalogSyncManager == null) {
            catalogSyncRunning.set(false);
            return;
        }
        StateCallback next = new StateCallback(this, 2);
        if (!catalogSyncManager.startSync(false, next)) {
            if (step < 30) {
                mainHandler.postDelayed(new WebViewStepRunnable(this, step, 2), 350L);
            } else {
                syncHadErrors = true;
                next.invoke(catalogSyncManager.state);
            }
        }
    }

    /** Licence check of the update chain; while another check runs it tries again (up to 30 times, 350 ms apart). */
    public void retryLicenseCheck(int step) {
        if (isFinishing() || isDestroyed()) {
            catalogSyncRunning.set(false);
            return;
        }
        StateCallback next = new StateCallback(this, 1);
        if (!licenseManager.checkAsync(next)) {
            if (step < 30) {
                mainHandler.postDelayed(new WebViewStepRunnable(this, step, 1), 350L);
            } else {
                syncHadErrors = true;
                next.invoke(licenseManager.loadCachedState());
            }
        }
    }

    /** Recent items of one section ("movies", "series") in the update chain; retries while that section is busy. */
    public void syncCatalogSection(String section, int attempt) {
        CatalogSearchQuery next = new CatalogSearchQuery(attempt, this, section);
        if (isFinishing() || isDestroyed() || catalogSyncManager == null) {
            catalogSyncRunning.set(false);
            return;
        }
        if (!catalogSyncManager.syncRecent(section, false, next)) {
            if (attempt < 30) {
                mainHandler.postDelayed(new SyncOverlayUpdater(this, section, attempt, 1), 350L);
            } else {
                next.invoke(new CategoryResult(false, section, "", 0, 0, 0, false, "sync_busy", 0));
            }
        }
    }

    /** Plays candidate INDEX of the live preview of generation GENERATION in the mini player. */
    public void startLivePreview(int index, int generation) {
        if (generation != livePreviewToken || index < 0 || index >= streamCandidates.size() || isFinishing() || isDestroyed()) {
            return;
        }
        LivePreviewAttempt attempt = streamCandidates.get(index);
        ExoPlayer player = livePreviewPlayer;
        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            player.setVolume(0.6f);
            livePreviewPlayer = player;
            livePreviewView.setPlayer(player);
        } else {
            player.stop();
        }
        if (currentPreviewListener != null) {
            player.removeListener(currentPreviewListener);
        }
        currentPreviewListener = new MiniPlayerListener(this, index, generation);
        player.addListener(currentPreviewListener);
        MediaItem.Builder item = new MediaItem.Builder().setUri(attempt.url);
        if (attempt.mimeType != null) {
            item.setMimeType(attempt.mimeType);
        }
        livePreviewUrl = attempt.url;
        livePreviewFallbackUrl = index + 1 < streamCandidates.size() ? streamCandidates.get(index + 1).url : null;
        player.setMediaItem(item.build());
        player.prepare();
        player.setPlayWhenReady(true);
        livePreviewLoading.setVisibility(View.VISIBLE);
        setLivePreviewLoading(true);
    }

    private MiniPlayerListener currentPreviewListener;
    /** URL the mini player plays now, and the next candidate. */
    public String livePreviewUrl;
    public String livePreviewFallbackUrl;

    public void setLivePreviewLoading(boolean loading) {
        livePreviewLoadingState = loading;
        if (webView != null && !isFinishing() && !isDestroyed()) {
            webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('privania:live-preview',{detail:"
                    + livePreviewStateJson() + "}))", null);
        }
    }

    /** {active, fullscreen, loading, channel, index, candidates, url}. */
    public String livePreviewStateJson() {
        try {
            Channel channel = channels.isEmpty() ? null : channels.get(Math.max(0, Math.min(channelIndex, channels.size() - 1)));
            return new JSONObject()
                    .put("active", livePreviewContainer.getVisibility() == View.VISIBLE)
                    .put("fullscreen", inLivePreviewFullscreen)
                    .put("loading", livePreviewLoadingState)
                    .put("channel", channel == null ? JSONObject.NULL : channel.id)
                    .put("name", channel == null ? JSONObject.NULL : channel.name)
                    .put("index", channelIndex)
                    .put("candidates", streamCandidates.size())
                    .put("url", livePreviewUrl == null ? JSONObject.NULL : livePreviewUrl)
                    .toString();
        } catch (org.json.JSONException e) {
            return "{}";
        }
    }

    /** On-screen channel info in the fullscreen preview, hidden after MS. */
    public void showOsd(String title, String now, String next, int progressPermille, long ms) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        osdTitle.setText(title);
        osdNow.setText(now == null ? "" : now);
        osdNow.setVisibility(now == null ? View.GONE : View.VISIBLE);
        osdNext.setText(next == null ? "" : next);
        osdNext.setVisibility(next == null ? View.GONE : View.VISIBLE);
        osdProgress.setProgress(Math.max(0, Math.min(1000, progressPermille)));
        osdProgress.setVisibility(progressPermille >= 0 ? View.VISIBLE : View.GONE);
        osdView.setVisibility(View.VISIBLE);
        osdView.bringToFront();
        osdHandler.removeCallbacks(hideOsdTask);
        osdHandler.postDelayed(hideOsdTask, ms);
    }

    public String getDeviceKey() {
        return deviceKey.getValue();
    }

    /** Virtual MAC derived on the device (the same value the licence check sends). */
    public String getMacAddress() {
        return macAddress.getValue();
    }

    public Object buildDeviceInfo() {
        return new DeviceInfoProvider(this).buildDeviceInfoJson();
    }

    /** Runs a licence check now (SwitchRunnable op 0 on the database executor); the answer goes to the page. Returns {ok, started}. */
    public Object refreshLicense() {
        databaseExecutor.execute(new SwitchRunnable(licenseManager, 0, new StateCallback(this, 5)));
        return json("started", true);
    }

    public PlayerOptions getPlayerOptions() {
        return playerOptions;
    }

    public SecurityReport getSecurityReport() {
        return (SecurityReport) securityReport.getValue();
    }

    /** The playlist the licence configured: {base URL, username, password} from the licence prefs. */
    public String[] playlistCredentials() {
        SharedPreferences prefs = getSharedPreferences("privania_license_v14", MODE_PRIVATE);
        String base = prefs.getString("playlist_base_url", "");
        base = base == null ? "" : base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String user = prefs.getString("playlist_username", "");
        user = user == null ? "" : user.trim();
        String password = PlaylistCredentialStore.INSTANCE.getPassword(this, prefs);
        return new String[]{base, user, password == null ? "" : password};
    }

    /** The player client of that playlist. */
    public PlaylistClient playlistClient() {
        String[] credentials = playlistCredentials();
        return new PlaylistClient(credentials[0], credentials[1], credentials[2]);
    }

    public static String formatEpgTimeRange(EpgRow row) {
        return PlayerActivity.formatEpgTimeRange(row);
    }

    /** True for the app's own asset URLs, the only ones the WebView may navigate to. */
    public static boolean isAppAssetUrl(MainActivity activity, String url) {
        if (url == null) {
            return false;
        }
        android.net.Uri uri = android.net.Uri.parse(url.trim());
        return "https".equalsIgnoreCase(uri.getScheme()) && ASSET_HOST.equalsIgnoreCase(uri.getHost())
                && uri.getPath() != null && uri.getPath().startsWith("/assets/");
    }

    /**
     * Opens the player for a stream. A live stream that the mini player already plays is handed over
     * with its player (seamless handoff); the page's beforeNativePlayer hook runs first (PlaybackRunnable).
     */
    public static void startPlayerActivity(MainActivity activity, String url, String kind, String fallbackUrl, String metadataJson) {
        activity.runOnUiThread(() -> {
            boolean handoff = "live".equalsIgnoreCase(kind) && activity.livePreviewPlayer != null
                    && url.equals(activity.livePreviewUrl);
            if (handoff) {
                synchronized (PlayerHandoffHolder.LOCK) {
                    PlayerHandoffHolder.pending = new PlayerHandoff(activity.livePreviewPlayer, url, fallbackUrl, metadataJson);
                }
                ExoPlayer player = activity.livePreviewPlayer;
                if (activity.currentPreviewListener != null) {
                    player.removeListener(activity.currentPreviewListener);
                }
                activity.livePreviewView.setPlayer(null);
                activity.livePreviewPlayer = null;
                activity.hideLivePreview();
            }
            activity.playerOptions = new PlayerOptions(handoff);
            new PlaybackRunnable(activity, url, kind, fallbackUrl, metadataJson, handoff).run();
        });
    }

    /** Sets the preview's channels from player-style metadata (liveQueue, liveIndex) and starts it. */
    void openLivePreview(JSONObject metadata) {
        b3.f_2 queue = PlaylistClient.parseLiveQueue(metadata);
        channels = new ArrayList<>((List<Channel>) queue.first);
        channelIndex = ((Number) queue.second).intValue();
        channelMetadataJson = metadata.toString();
        playChannel(channelIndex, metadata);
    }

    /** Plays channel INDEX of the preview list: its HLS URL, then its TS URL. */
    void playChannel(int index, JSONObject metadata) {
        if (channels.isEmpty()) {
            return;
        }
        channelIndex = Math.floorMod(index, channels.size());
        Channel channel = channels.get(channelIndex);
        List<LivePreviewAttempt> candidates = new ArrayList<>();
        String url = metadata == null ? "" : metadata.optString("url", "");
        if (!url.isEmpty()) {
            candidates.add(new LivePreviewAttempt(url, null));
            String fallback = metadata.optString("fallbackUrl", "");
            if (!fallback.isEmpty()) {
                candidates.add(new LivePreviewAttempt(fallback, null));
            }
        } else {
            ResolvedStream stream = playlistClient().buildStreamUrl(channel);
            candidates.add(new LivePreviewAttempt(stream.hlsUrl, "application/x-mpegURL"));
            candidates.add(new LivePreviewAttempt(stream.tsUrl, "video/mp2t"));
        }
        try {
            JSONObject meta = new JSONObject(channelMetadataJson);
            meta.put("id", channel.id).put("title", channel.name).put("poster", channel.icon).put("liveIndex", channelIndex);
            channelMetadataJson = meta.toString();
        } catch (org.json.JSONException ignored) {
            // keeps the earlier metadata
        }
        streamCandidates = candidates;
        livePreviewToken++;
        livePreviewContainer.setVisibility(View.VISIBLE);
        livePreviewContainer.bringToFront();
        startLivePreview(0, livePreviewToken);
        if (inLivePreviewFullscreen) {
            fetchChannelEpg(channel);
        }
    }

    /** EPG of the channel (ChannelTask 0 on the background executor, then ChannelTask 1 shows the OSD). */
    void fetchChannelEpg(Channel channel) {
        requestCounter++;
        backgroundExecutor.execute(new ChannelTask(this, playlistClient(), channel, requestCounter, 0));
    }

    /** Stops the preview and hides the mini player. */
    void hideLivePreview() {
        livePreviewToken++;
        if (livePreviewPlayer != null) {
            livePreviewView.setPlayer(null);
            livePreviewPlayer.release();
            livePreviewPlayer = null;
        }
        livePreviewUrl = null;
        inLivePreviewFullscreen = false;
        setPreviewBounds(false);
        osdView.setVisibility(View.GONE);
        livePreviewLoading.setVisibility(View.GONE);
        livePreviewContainer.setVisibility(View.GONE);
        livePreviewLoadingState = false;
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.requestFocus();
        }
    }

    /** Fullscreen or the mini player's corner. */
    void setPreviewBounds(boolean fullscreen) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) livePreviewContainer.getLayoutParams();
        if (fullscreen) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.setMargins(0, 0, 0, 0);
        } else {
            float d = getResources().getDisplayMetrics().density;
            lp.width = (int) (384 * d);
            lp.height = (int) (216 * d);
            int m = (int) (24 * d);
            lp.setMargins(m, m, m, m);
        }
        livePreviewContainer.setLayoutParams(lp);
    }

    /** Leaves the fullscreen preview for the mini player. */
    void collapseLivePreview() {
        if (!inLivePreviewFullscreen) {
            return;
        }
        inLivePreviewFullscreen = false;
        setPreviewBounds(false);
        osdView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.requestFocus();
        mainHandler.postDelayed(new WebViewRunnable(0, this, "live-preview-collapsed"), 120L);
        setLivePreviewLoading(livePreviewLoadingState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        if (inLivePreviewFullscreen) {
            switch (code) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (down) {
                        int step = code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_CHANNEL_UP ? -1 : 1;
                        playChannel(channelIndex + step, null);
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    if (down && event.getRepeatCount() == 0) {
                        centerKeyHeld = true;
                        centerKeyHandled = false;
                        mainHandler.postDelayed(centerKeyTask, LONG_PRESS_MS);
                    } else if (up) {
                        centerKeyHeld = false;
                        mainHandler.removeCallbacks(centerKeyTask);
                        if (!centerKeyHandled) {
                            centerKeyHandled = true;
                            openPreviewInPlayer();
                        }
                    }
                    return true;
                default:
                    break;
            }
        } else if (webView != null && webAppLoaded) {
            if (code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER || code == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                if (down && event.getRepeatCount() == 0) {
                    enterKeyDown = true;
                    enterLongPressFired = false;
                    enterKeyHandler.postDelayed(enterKeyTask, LONG_PRESS_MS);
                } else if (up) {
                    enterKeyDown = false;
                    enterKeyHandler.removeCallbacks(enterKeyTask);
                    if (enterLongPressFired) {
                        // The long press toggled a favourite: the page gets no click.
                        return true;
                    }
                }
                if (down && event.getRepeatCount() > 0) {
                    return true;
                }
            } else if (down && (code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN
                    || code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) && !webView.hasFocus()) {
                webView.requestFocus();
                webView.evaluateJavascript(DPAD_RESCUE_SCRIPT, new FocusLogCallback(KeyEvent.keyCodeToString(code), 0));
                return true;
            } else if (up && code == KeyEvent.KEYCODE_MENU) {
                webView.evaluateJavascript(ACTIVATION_SCRIPT, new ActivationResultCallback());
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private final Runnable centerKeyTask = new MainActivityTask(this, 4);

    /** Opens the channel of the fullscreen preview in the player, handing the running stream over. */
    void openPreviewInPlayer() {
        if (channels.isEmpty() || livePreviewUrl == null) {
            return;
        }
        startPlayerActivity(this, livePreviewUrl, "live", livePreviewFallbackUrl, channelMetadataJson);
    }

    /** Back: the fullscreen preview collapses; otherwise the page may handle it (else the event back-home-no-exit). */
    void onBackKey() {
        if (inLivePreviewFullscreen) {
            new BridgeActionRunnable(this, 2).run();
            return;
        }
        if (errorView.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }
        if (syncOverlay.getVisibility() == View.VISIBLE && !catalogSyncRunning.get()) {
            new MainActivityTask(this, 2).run();
            return;
        }
        if (webView == null || !webAppLoaded) {
            finish();
            return;
        }
        if (backHandlingPending) {
            return;
        }
        backHandlingPending = true;
        webView.evaluateJavascript(BACK_SCRIPT, new BackHomeCallback(1, this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && webView != null && webAppLoaded) {
            mainHandler.post(new MainActivityTask(this, 12));
            mainHandler.postDelayed(new WebViewRunnable(0, this, "window-focus"), 80L);
        }
    }

    /** Back in the foreground: a quiet licence check; a granted licence refreshes the catalog in the background (StateCallback 0). */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (webViewAssetLoader != null && licenseManager != null) {
            licenseManager.checkAsync(new StateCallback(this, 0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
        if (rendererGone) {
            rendererGone = false;
            recreate();
            return;
        }
        if (returningFromFullscreen) {
            returningFromFullscreen = false;
            playerOptions = new PlayerOptions(false);
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                mainHandler.postDelayed(new WebViewRunnable(0, this, "player-return"), 120L);
            }
        }
        if (webView != null && webViewAssetLoader != null && !webAppLoaded) {
            mainHandler.removeCallbacks(readyTimeoutTask);
            mainHandler.postDelayed(readyTimeoutTask, 15_000L);
        }
        if (livePreviewPlayer != null) {
            livePreviewPlayer.play();
        }
    }

    @Override
    protected void onPause() {
        activityResumed = false;
        if (livePreviewPlayer != null) {
            livePreviewPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (webView == null) {
            return;
        }
        if (level >= TRIM_MEMORY_BACKGROUND) {
            mainHandler.post(new WebViewStepRunnable(this, level, 0));
        } else if (level >= TRIM_MEMORY_RUNNING_LOW) {
            mainHandler.post(new MainActivityTask(this, 7));
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (webView != null) {
            mainHandler.post(new MainActivityTask(this, 7));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null && webViewAssetLoader != null) {
            webView.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        enterKeyHandler.removeCallbacksAndMessages(null);
        osdHandler.removeCallbacksAndMessages(null);
        if (livePreviewPlayer != null) {
            livePreviewPlayer.release();
            livePreviewPlayer = null;
        }
        if (licenseManager != null) {
            licenseManager.close();
        }
        if (remoteConfigManager != null) {
            remoteConfigManager.close();
        }
        if (webView != null) {
            webView.removeJavascriptInterface(JS_ANDROID);
            webView.removeJavascriptInterface(JS_NATIVE);
            webView.removeJavascriptInterface(JS_CACHE);
            webView.stopLoading();
        }
        databaseExecutor.shutdown();
        backgroundExecutor.shutdown();
        syncExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * The web app's bridge (JavaScript name "Android"). Methods run on a WebView thread: UI work is posted to the main
     * thread, slow work goes to the executors, and asynchronous answers come back through WebPostBridge with the
     * caller's request id. The static members are the halves that the merged runnables call.
     */
    public class AndroidBridge {

        public AndroidBridge() {
        }

        MainActivity activity() {
            return MainActivity.this;
        }

        // ---- page lifecycle ----

        /** The page is ready: ends the startup overlay and the ready timeout. */
        @JavascriptInterface
        public void ready() {
            runOnUiThread(new MainActivityTask(MainActivity.this, 25));
        }

        /** Reloads the web app. */
        @JavascriptInterface
        public void reload() {
            runOnUiThread(new MainActivityTask(MainActivity.this, 24));
        }

        /** Gives the focus back to the WebView (after a native overlay closed). */
        @JavascriptInterface
        public void restoreFocus() {
            runOnUiThread(new MainActivityTask(MainActivity.this, 29));
        }

        @JavascriptInterface
        public void openPrivacyPolicy() {
            runOnUiThread(new MainActivityTask(MainActivity.this, 28));
        }

        /** Closes the app (the back key at home never does). */
        @JavascriptInterface
        public void exitApp() {
            runOnUiThread(new BridgeActionRunnable(MainActivity.this, 0));
        }

        // ---- licence, appearance, device ----

        /** Cached licence state plus "checking" (StartupSupplier 6). */
        @JavascriptInterface
        public String getLicenseStatus() {
            return (String) new StartupSupplier(MainActivity.this, 6).e();
        }

        /** Starts a licence check; its state arrives as the event privania:license. */
        @JavascriptInterface
        public String refreshLicense() {
            return (String) new StartupSupplier(MainActivity.this, 7).e();
        }

        /** Remote appearance JSON (cached; a fresh one arrives as the event privania:config). */
        @JavascriptInterface
        public String getRemoteConfig() {
            return (String) new StartupSupplier(MainActivity.this, 8).e();
        }

        /** {ok, mac, device_key, device_id}. */
        @JavascriptInterface
        public String getDeviceIdentity() {
            return json("mac", new StartupSupplier(MainActivity.this, 10).e(),
                    "device_key", new StartupSupplier(MainActivity.this, 9).e(),
                    "device_id", DeviceIdentity.INSTANCE.deviceId(MainActivity.this));
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            return String.valueOf(new StartupSupplier(MainActivity.this, 5).e());
        }

        /** The local security report (signature, root and hook signs, debugger). */
        @JavascriptInterface
        public String getSecurityReport() {
            return ((SecurityReport) new StartupSupplier(MainActivity.this, 4).e()).toJson().toString();
        }

        /** The security gateway's status (the report plus developer options, adb, emulator, trusted web app). */
        @JavascriptInterface
        public String getSecurityStatus() {
            return privaNiaCore == null ? json("ok", false, "error", "core_unavailable") : privaNiaCore.securityGateway.status();
        }

        /** Runs the security inspection again; its new status. */
        @JavascriptInterface
        public String refreshSecurityStatus() {
            return privaNiaCore == null ? json("ok", false, "error", "core_unavailable") : privaNiaCore.securityGateway.refresh();
        }

        @JavascriptInterface
        public String getPerformanceProfile() {
            return MainActivity.this.getPerformanceProfile().toJson().toString();
        }

        // ---- settings: open at boot ----

        @JavascriptInterface
        public boolean isOpenAtBootEnabled() {
            return getSharedPreferences("privania_startup", MODE_PRIVATE).getBoolean("enabled", false);
        }

        /** Open the app when the device boots (BootCompletedReceiver reads it). */
        @JavascriptInterface
        public boolean setOpenAtBoot(boolean enabled) {
            return getSharedPreferences("privania_startup", MODE_PRIVATE).edit().putBoolean("enabled", enabled).commit();
        }

        // ---- catalog sync ----

        /** "Update content": licence check, full sync, recent movies and series, then a page reload. */
        @JavascriptInterface
        public void updateContent() {
            runOnUiThread(new MainActivityTask(MainActivity.this, 26));
        }

        /** The sync state; the page also gets it as the event privania:catalog-sync. */
        @JavascriptInterface
        public String getSyncState() {
            runOnUiThread(new MainActivityTask(MainActivity.this, 27));
            return catalogSyncManager == null ? json("running", false, "stage", "idle") : catalogSyncManager.state.toJson();
        }

        /** One category of "movies"/"series" (a blank id: the whole section) from the provider; answer: PrivaNiaCategorySyncResult("KIND:ID", result). */
        @JavascriptInterface
        public void syncCategory(String kind, String categoryId, boolean force) {
            databaseExecutor.execute(new BridgeCallRunnable(kind, force, categoryId, MainActivity.this, 0));
        }

        // ---- asynchronous page jobs (answers through WebPostBridge) ----

        /** Local catalog search; answer: PrivaNiaProviderSearchResult(requestId, result). */
        @JavascriptInterface
        public void searchCatalog(String requestId, String kind, String query, int limit, int offset) {
            databaseExecutor.execute(() -> {
                String result;
                try {
                    result = privaNiaCore.catalog().search(kind, query, limit, offset);
                } catch (Throwable e) {
                    result = errorJson(e);
                }
                new WebPostBridge(MainActivity.this, 1).l(requestId, result);
            });
        }

        /** Seasons and episodes of a series; answer: PrivaNiaSeriesInfoResult(requestId, result). */
        @JavascriptInterface
        public void loadSeriesInfo(String requestId, String seriesId) {
            databaseExecutor.execute(new BridgeTaskRunnable(this, MainActivity.this, requestId, seriesId, 1));
        }

        /** Caches a poster; answer: PrivaNiaArtworkResult(requestId, {ok, url, proxy_url}). */
        @JavascriptInterface
        public void cacheArtwork(String requestId, String imageUrl) {
            syncExecutor.execute(new BridgeTaskRunnable(this, MainActivity.this, requestId, imageUrl, 0));
        }

        /** Poster prefetch of a JSON array of image URLs (no answer). */
        @JavascriptInterface
        public int prefetchPosters(String urlsJson) {
            int queued = 0;
            try {
                JSONArray urls = new JSONArray(urlsJson);
                for (int i = 0; i < urls.length() && posterCache != null; i++) {
                    String url = urls.optString(i, "");
                    if (posterCache.isImageUrl(url)) {
                        syncExecutor.execute(new BackgroundTask(posterCache, 21, url));
                        queued++;
                    }
                }
            } catch (org.json.JSONException e) {
                Log.w("PRIVANIA_POSTERS", "Lista de pôsteres inválida", e);
            }
            return queued;
        }

        /** The URL through which the page shows a cached poster. */
        @JavascriptInterface
        public String posterUrl(String imageUrl) {
            return posterCache == null || imageUrl == null ? "" : posterCache.toProxyUrl(imageUrl);
        }

        /** Switches the playlist profile; answer: PrivaNiaPlaylistProfileAsyncResult(requestId, result). */
        @JavascriptInterface
        public void switchPlaylistProfile(String requestId, String profileId, boolean purgeOthers) {
            databaseExecutor.execute(new BridgeCallRunnable(requestId, purgeOthers, profileId, MainActivity.this, 1));
        }

        /** {ok, active_profile_id, scope, kinds}. */
        @JavascriptInterface
        public String getPlaylistProfile() {
            return playlistProfileJson(MainActivity.this);
        }

        // ---- player and live preview ----

        /** Opens the player (kind live, movie, series or episode); fallbackUrl and metadataJson may be empty. */
        @JavascriptInterface
        public void playStream(String url, String kind, String fallbackUrl, String metadataJson) {
            new PlayStreamCallback(0, MainActivity.this).k(url, kind, emptyToNull(fallbackUrl), emptyToNull(metadataJson));
        }

        /** Plays a live channel in the mini player; metadata as the player's (liveQueue, liveIndex, or url/fallbackUrl). */
        @JavascriptInterface
        public boolean startLivePreview(String metadataJson) {
            final JSONObject metadata;
            try {
                metadata = new JSONObject(metadataJson);
            } catch (org.json.JSONException | NullPointerException e) {
                return false;
            }
            runOnUiThread(() -> openLivePreview(metadata));
            return true;
        }

        @JavascriptInterface
        public void stopLivePreview() {
            runOnUiThread(new BridgeActionRunnable(MainActivity.this, 1));
        }

        /** Mini player to fullscreen (also a double tap on it); false when no preview runs. */
        @JavascriptInterface
        public boolean expandLivePreview() {
            if (livePreviewContainer.getVisibility() != View.VISIBLE || streamCandidates.isEmpty()) {
                return false;
            }
            runOnUiThread(new SwitchRunnable(MainActivity.this, 24, this));
            return true;
        }

        // ---- static halves called by the merged runnables ----

        /** UI-thread half of expandLivePreview: fullscreen, focus, EPG and OSD. */
        public static void expandLivePreviewNow(MainActivity activity, AndroidBridge bridge) {
            if (activity.isFinishing() || activity.isDestroyed() || activity.channels.isEmpty()) {
                return;
            }
            activity.inLivePreviewFullscreen = true;
            activity.setPreviewBounds(true);
            activity.livePreviewContainer.bringToFront();
            activity.livePreviewContainer.requestFocus();
            activity.webView.setVisibility(View.INVISIBLE);
            Channel channel = activity.channels.get(activity.channelIndex);
            activity.showOsd(channel.name, null, null, -1, 4000L);
            activity.fetchChannelEpg(channel);
            activity.setLivePreviewLoading(activity.livePreviewLoadingState);
        }

        /** Task 24: full reload of the web app. */
        public static void reloadWebView(MainActivity activity) {
            activity.errorView.setVisibility(View.GONE);
            new MainActivityTask(activity, 8).run();
        }

        /** Task 25: the page's ready call. */
        public static void runWebAppReady(MainActivity activity) {
            activity.webAppLoaded = true;
            activity.mainHandler.removeCallbacks(activity.readyTimeoutTask);
            activity.errorView.setVisibility(View.GONE);
            new MainActivityTask(activity, 16).run();
            if (!activity.catalogSyncRunning.get()) {
                // A reload after the update chain: its overlay is done with.
                activity.mainHandler.post(new MainActivityTask(activity, 1));
            }
            if (activity.hintView != null) {
                activity.hintView.setVisibility(View.VISIBLE);
                activity.hintView.bringToFront();
                activity.mainHandler.postDelayed(new MainActivityTask(activity, 3), 6000L);
            }
            activity.mainHandler.postDelayed(new WebViewRunnable(0, activity, "ready"), 120L);
            // The page may have missed the states sent before its listeners existed.
            LicenseState license = activity.lastLicenseState;
            if (license == null && activity.licenseManager != null) {
                license = activity.licenseManager.loadCachedState();
            }
            if (license != null) {
                new SwitchRunnable(activity, 20, license).run();
            }
            if (activity.remoteConfigManager != null) {
                new WebViewRunnable(1, activity, activity.remoteConfigManager.getConfigJson()).run();
            }
        }

        /** Task 26: starts the update chain (licence check, full sync, recent movies and series, reload) unless it already runs. */
        public static void reloadCatalogSync(MainActivity activity) {
            if (!activity.catalogSyncRunning.compareAndSet(false, true)) {
                return;
            }
            activity.syncHadErrors = false;
            activity.syncStage = 1;
            activity.showSyncStatus("Verificando acesso...", 5);
            activity.retryLicenseCheck(0);
        }

        /** Task 27: the sync state to the overlay and the page. */
        public static void refreshSyncUi(MainActivity activity) {
            if (activity.catalogSyncManager != null) {
                new SwitchRunnable(activity, 25, activity.catalogSyncManager.state).run();
            }
        }

        /** Task 28. */
        public static void launchPrivacyPolicy(MainActivity activity) {
            activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
        }

        /** Any other task id: the WebView takes the focus back. */
        public static void restoreFocusNow(MainActivity activity) {
            new WebViewRunnable(0, activity, "bridge").run();
        }

        /** BridgeActionRunnable 0: closes the app. */
        public static void exitAppNow(MainActivity activity) {
            activity.finish();
        }

        /** BridgeActionRunnable 1: stops the live preview. */
        public static void stopLivePreviewNow(MainActivity activity) {
            activity.hideLivePreview();
            activity.setLivePreviewLoading(false);
        }

        /** BridgeActionRunnable 2: fullscreen preview back to the mini player. */
        public static void collapseLivePreviewNow(MainActivity activity) {
            activity.collapseLivePreview();
        }

        /**
         * BridgeCallRunnable 0: sync of one category of KIND ("movies"/"series"), or of the whole section when CATEGORY_ID
         * is blank, answered as PrivaNiaCategorySyncResult("KIND:CATEGORY_ID", result).
         */
        public static void syncCategoryNow(String kind, boolean force, String categoryId, MainActivity activity) {
            String category = categoryId == null ? "" : categoryId.trim();
            String requestId = kind + ":" + category;
            WebPostBridge answer = new WebPostBridge(activity, 4);
            CategorySync sync = activity.catalogSyncManager;
            boolean section = category.isEmpty();
            if (sync == null || !(section ? sync.activeKinds.add(kind) : sync.activeCategorySyncs.add(requestId))) {
                answer.l(requestId, new CategoryResult(false, kind, section ? "__all__" : category, 0, 0, 0, false,
                        sync == null ? "sync_unavailable" : "sync_busy", 0).toJson());
                return;
            }
            SyncRequestCallback callback = result -> answer.l(requestId, result.toJson());
            sync.executor.execute(section ? new TaskRunnable(callback, force, sync, kind, 0)
                    : new PlaybackRunnable(callback, sync, kind, category, force, requestId));
        }

        /** BridgeCallRunnable 1: playlist profile switch, answered as PrivaNiaPlaylistProfileAsyncResult. */
        public static void switchPlaylistProfileNow(String requestId, boolean purgeOthers, String profileId, MainActivity activity) {
            String result;
            try {
                PlaylistProfileScope.switchProfile(activity, activity.database, profileId);
                CatalogCacheMigrator.markProfileUsed(activity, profileId);
                if (purgeOthers) {
                    CatalogCacheMigrator.purgeStaleCaches(activity, activity.database);
                }
                result = playlistProfileJson(activity);
            } catch (Throwable e) {
                result = errorJson(e);
            }
            new WebPostBridge(activity, 0).l(requestId, result);
        }

        /** BridgeTaskRunnable 0: caches a poster, answered as PrivaNiaArtworkResult. */
        public static void cacheArtworkNow(AndroidBridge bridge, MainActivity activity, String requestId, String imageUrl) {
            String result;
            try {
                PosterCache cache = activity.posterCache;
                String url = imageUrl == null ? "" : imageUrl;
                boolean cached = cache != null && cache.cacheImage(url);
                result = new JSONObject().put("ok", cached).put("url", url)
                        .put("proxy_url", cached ? cache.toProxyUrl(url) : url).toString();
            } catch (Throwable e) {
                result = errorJson(e);
            }
            new WebPostBridge(activity, 3).l(requestId, result);
        }

        /** BridgeTaskRunnable 1: series info from the local catalog, answered as PrivaNiaSeriesInfoResult. */
        public static void loadSeriesInfoNow(AndroidBridge bridge, MainActivity activity, String requestId, String seriesId) {
            String result;
            try {
                result = activity.nativeBridge.seriesInfo(seriesId);
            } catch (Throwable e) {
                result = errorJson(e);
            }
            new WebPostBridge(activity, 2).l(requestId, result);
        }

        /** Licence state of a check the page asked for: to the page, and on a newly granted licence the update chain. */
        public static Object refreshAndSyncCatalogState(MainActivity activity, LicenseState state) {
            LicenseState before = activity.lastLicenseState;
            activity.publishCatalogState(state);
            boolean granted = state.licensed && state.listConfigured;
            boolean wasGranted = before != null && before.licensed && before.listConfigured;
            if (granted && !wasGranted && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.runOnUiThread(new MainActivityTask(activity, 26));
            }
            return kotlin.Unit.INSTANCE;
        }

        private String json(Object... keyValues) {
            return MainActivity.json(keyValues);
        }
    }

    static String emptyToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value;
    }

    /** {ok, active_profile_id, scope, kinds}. */
    static String playlistProfileJson(MainActivity activity) {
        try {
            return new JSONObject().put("ok", true)
                    .put("active_profile_id", PlaylistProfileScope.activeProfileId(activity))
                    .put("scope", PlaylistProfileScope.profileCacheScope(activity))
                    .put("kinds", new JSONArray(PlaylistProfileScope.scopedKinds(activity)))
                    .toString();
        } catch (org.json.JSONException e) {
            return errorJson(e);
        }
    }

    /** {ok:false, error: message}. */
    public static String errorJson(Throwable error) {
        String message = error.getMessage();
        return json("ok", false, "error", message == null ? error.getClass().getSimpleName() : message);
    }

    static String json(Object... keyValues) {
        try {
            JSONObject out = new JSONObject().put("ok", true);
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                out.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
            return out.toString();
        } catch (org.json.JSONException e) {
            return "{\"ok\":false}";
        }
    }
}
