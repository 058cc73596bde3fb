/*
 * Runs one of many small MainActivity jobs, chosen by the taskId given at construction, so one
 * class can be posted to mainHandler, run on the UI thread or handed to backgroundExecutor and
 * databaseExecutor. Jobs chain by creating new instances: 11 schedules 17, 18 and 19, 18 queues
 * 23, and 14 posts 15, which runs 8 on the UI thread. Branches read and write shared activity
 * state such as syncOverlay, webAppLoaded, compatRenderingEnabled, catalogSyncRunning and
 * syncStage. Many first check isFinishing and isDestroyed, so a delayed post does nothing once the
 * activity is closing. Failures in optional start-up work are caught and logged rather than
 * thrown.
 */
package com.garleria.tv

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.webkit.WebViewCompat
import app.catalog.sync.SyncState
import app.catalog.sync.values.SyncState
import app.epg.Channel
import app.network.ApiClient
import app.tasks.FavoriteToggleTask
import app.tasks.SwitchRunnable
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Single Runnable whose taskId picks the action. Ids 0 to 28 each have a branch, and any other id,
 * including negatives, runs restoreFocusNow.
 */
class MainActivityTask(val activity: MainActivity, val taskId: Int) : Runnable {
    /**
     * taskId is tested through one if/else chain. Some tests are written as taskId != N with N
     * handled in the matching else, so the code for 11 sits at the bottom, 15 and 17 come later in
     * their else blocks, and 28 is the last else.
     */
    override fun run() {
        // Branch 0 hides the sync overlay only while the activity is alive and the overlay is
        // currently visible.
        if (taskId == 0) {
            if (!activity.isFinishing) {
                if (!activity.isDestroyed) {
                    val overlay = activity.syncOverlay
                    if (overlay.visibility == View.VISIBLE) {
                        activity.syncOverlay.visibility = View.GONE
                    }
                }
            }
        } else if (taskId == 1) {
            activity.syncOverlay.visibility = View.GONE
        } else if (taskId == 2) {
            activity.syncOverlay.visibility = View.GONE
        } else if (taskId == 3) {
            // hintView may be null, and then branch 3 does nothing.
            if (activity.hintView != null) {
                activity.hintView!!.visibility = View.GONE
            }
        } else if (taskId == 4) {
            // Branch 4 acts only in live preview fullscreen and only while the centre key is still
            // held and not yet handled.
            if (activity.inLivePreviewFullscreen) {
                if (activity.centerKeyHeld && !activity.centerKeyHandled) {
                    // Marking the key handled before queuing the toggle means one hold toggles the
                    // channel's favourite only once.
                    activity.centerKeyHandled = true
                    // An out-of-range channelIndex gives null, and then nothing is toggled.
                    val channel = activity.channels.getOrNull(activity.channelIndex) as Channel?
                    if (channel != null) {
                        // The payload repeats the channel id under stream_id and id, and the name
                        // under name and title, so either key spelling finds the value.
                        val json = JSONObject()
                        val id = channel.id
                        json.put("stream_id", id)
                        json.put("id", id)
                        val name = channel.name
                        json.put("name", name)
                        json.put("title", name)
                        json.put("stream_icon", channel.icon)
                        json.put("category_id", channel.categoryId)
                        json.put("epg_channel_id", channel.epgChannelId)
                        
                        // The toggle runs on backgroundExecutor, not on the thread running this
                        // task.
                        activity.backgroundExecutor.execute(FavoriteToggleTask(activity, channel, json, 10))
                    }
                }
            }
        } else if (taskId == 5) {
            // Branch 5 acts only if Enter is still down when it runs. The && in the script makes
            // the call a no-op when the page has not defined the toggle function.
            if (activity.enterKeyDown) {
                val webView = activity.webView
                if (webView != null) {
                    activity.enterLongPressFired = true
                    webView.evaluateJavascript("(window.playPlayToggleFocusedFavorite&&window.playPlayToggleFocusedFavorite())", null)
                }
            }
        } else if (taskId == 6) {
            // Branch 6 proceeds only when the activity is resumed and the web app has still not
            // reported loaded. If compatRenderingEnabled is false, it turns it on and reloads. If
            // the flag is already true, it shows an error instead, so the compatible fallback is
            // tried once per load.
            if (activity.activityResumed) {
                if (!activity.webAppLoaded) {
                    if (!activity.isFinishing) {
                        if (!activity.isDestroyed) {
                            if (activity.compatRenderingEnabled) {
                                val info = WebViewCompat.getCurrentWebViewPackage(activity)
                                // If no WebView package info is available, the version falls back
                                // to the literal text. The last web error is cut to its first 180
                                // characters.
                                val name = info?.versionName ?: "desconhecida"
                                activity.showLoadError(
                                    "A interface não iniciou. WebView: " + name + ". " + activity.lastWebError.take(180)
                                )
                            } else {
                                activity.compatRenderingEnabled = true
                                Log.w("PLAYPLAY_WEB", "Ativando renderização compatível")
                                // Compatible mode switches to a software layer, disables the cache
                                // and clears what is cached before reloading.
                                activity.webView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                                activity.webView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                                activity.webView!!.clearCache(true)
                                val url = MainActivity.WEB_APP_URL
                                // Separator example: for a URL with no "?", the load becomes
                                // url?compat=1&t=<millis>; for a URL that already has a query, it
                                // becomes url&compat=1&t=<millis>. The timestamp makes each
                                // request URL unique.
                                val separator = if (url.contains("?", ignoreCase = false)) "&" else "?"
                                activity.webView!!.loadUrl("$url${separator}compat=1&t=${System.currentTimeMillis()}")
                                // The readiness timeout is armed again, now with 18 seconds.
                                activity.mainHandler.postDelayed(activity.readyTimeoutTask, 18_000)
                            }
                        }
                    }
                }
            }
        } else if (taskId == 7) {
            // Branch 7 swallows every failure: a null webView throws inside runCatching, and
            // script errors are caught by the JavaScript try/catch.
            runCatching {
                activity.webView!!.evaluateJavascript("try{window.PrivaNiaPerformance&&PrivaNiaPerformance.trim&&PrivaNiaPerformance.trim(80);}catch(e){}", null)
            }
        } else if (taskId == 8) {
            // Branch 8 is a full reload. Resetting webAppLoaded and compatRenderingEnabled makes
            // the next readiness timeout try the compatible path again before it shows an error.
            if (activity.webView != null) {
                if (!activity.isFinishing) {
                    if (!activity.isDestroyed) {
                        activity.webAppLoaded = false
                        activity.compatRenderingEnabled = false
                        activity.showStartupOverlay()
                        activity.progress.visibility = View.VISIBLE
                        activity.webView!!.stopLoading()
                        activity.webView!!.clearCache(true)
                        val url = MainActivity.WEB_APP_URL
                        val separator = if (url.contains("?", ignoreCase = false)) "&" else "?"
                        // The refresh timestamp gives a new URL each time, in the same way as the
                        // compat reload.
                        activity.webView!!.loadUrl("$url${separator}refresh=${System.currentTimeMillis()}")
                        // removeCallbacks drops every pending readyTimeoutTask and enterKeyTask
                        // first, so after the new post only one 15-second timeout is pending.
                        activity.mainHandler.removeCallbacks(activity.readyTimeoutTask)
                        activity.enterKeyHandler.removeCallbacks(activity.enterKeyTask)
                        activity.mainHandler.postDelayed(activity.readyTimeoutTask, 15_000)
                    }
                }
            }
        } else if (taskId == 9) {
            // Branches 9 and 21 both start a catalog sync with the same false argument.
            activity.catalogSyncManager.startSync(false)
        } else if (taskId == 10) {
            if (!activity.isFinishing) {
                if (!activity.isDestroyed) {
                    // The license check and the remote config each sit in their own runCatching,
                    // so a throw from one still lets the other start. Each failure is logged on
                    // its own.
                    val logApi = runCatching {
                        val licenseManager = activity.licenseManager
                        licenseManager.checkAsync(StateCallback(activity, 3))
                    }.exceptionOrNull()
                    if (logApi != null) {
                        Log.w("PRIVANIA_BOOT", "Validação de licença adiada", logApi)
                    }
                    val e = runCatching {
                        val remoteConfigManager = activity.remoteConfigManager
                        val callback = StateCallback(activity, 4)
                        // compareAndSet(false, true) succeeds only while syncing is false, so a
                        // repeated run while a sync is marked active queues nothing.
                        if (remoteConfigManager.syncing.compareAndSet(false, true)) {
                            remoteConfigManager.lazyExecutor.value.execute(BackgroundTask(remoteConfigManager, 22, callback))
                        }
                    }.exceptionOrNull()
                    if (e != null) {
                        Log.w("PRIVANIA_BOOT", "Configuração visual remota adiada", e)
                    }
                }
            }
        } else if (taskId != 11) {
            if (taskId == 12) {
                activity.dispatchWebEvent("window-focus")
            } else if (taskId == 13) {
                // Branch 13 hides the startup overlay and puts its alpha back to 1.0. On a low-end
                // profile it also clears the logo drawable, so the view no longer holds the image.
                if (activity.startupOverlay != null) {
                    activity.startupOverlay!!.visibility = View.GONE
                    activity.startupOverlay!!.alpha = 1.0f
                    val profile = activity.getPerformanceProfile()
                    if (profile.lowEnd) {
                        if (activity.startupLogo != null) {
                            activity.startupLogo!!.setImageDrawable(null)
                        }
                    }
                }
            } else if (taskId == 14) {
                // Branch 14 completes a sync only if catalogSyncRunning is still set. It sets
                // syncStage to 5 and shows the final message at 100.
                if (activity.catalogSyncRunning.get()) {
                    activity.syncStage = 5
                    val message = if (activity.syncHadErrors) "Atualização concluída com avisos. Conteúdo anterior preservado." else "Conteúdo atualizado!"
                    activity.showSyncStatus(message, 100)
                    runCatching {
                        activity.posterCache.getStats()
                    }

                    // Example: with syncHadErrors true, branch 15 runs 1250 ms later, which leaves
                    // the warning text up longer. Without errors it runs after 850 ms.
                    val delay = if (activity.syncHadErrors) 1250L else 850L
                    activity.mainHandler.postDelayed(MainActivityTask(activity, 15), delay)
                }
            } else if (taskId != 15) {
                if (taskId == 16) {
                    activity.hideStartupOverlay()
                } else if (taskId != 17) {
                    if (taskId == 18) {
                        if (!activity.isFinishing) {
                            if (!activity.isDestroyed) {
                                // Branch 18 passes the shortcut refresh (branch 23) to
                                // databaseExecutor, so the network download does not run on this
                                // thread. A rejected submission is logged.
                                val error = runCatching {
                                    val task = MainActivityTask(activity, 23)
                                    activity.databaseExecutor.execute(task)
                                }.exceptionOrNull()
                                if (error != null) {
                                    Log.w("PRIVANIA_BOOT", "Atalho remoto não pôde ser atualizado", error)
                                }
                            }
                        }
                    } else if (taskId == 19) {
                        val e2 = runCatching {
                            // Branch 19 clears the catalog cache, and any exception is only
                            // logged.
                            activity.catalogCacheHelper.clear()
                        }.exceptionOrNull()
                        if (e2 != null) {
                            Log.w("PRIVANIA_BOOT", "Limpeza de cache ignorada", e2)
                        }
                    } else if (taskId == 20) {
                        activity.dispatchWebEvent("privacy-window-dismissed")
                    } else if (taskId == 21) {
                        activity.catalogSyncManager.startSync(false)
                    } else if (taskId == 22) {
                        // Branch 22 pushes a newly constructed SyncState into the progress
                        // display.
                        val state = SyncState()
                        activity.updateSyncProgress(state)
                    } else if (taskId == 23) {
                        // Downloads the remote logo and publishes it as a launcher shortcut icon
                        try {
                            // The connection allows 10 s to connect and 15 s to read, follows
                            // redirects and may use cached responses.
                            val connection = URL(ApiClient.url("/logo/logo.png")).openConnection() as HttpURLConnection
                            connection.connectTimeout = 10_000
                            connection.readTimeout = 15_000
                            connection.instanceFollowRedirects = true
                            connection.useCaches = true
                            val bitmap = try {
                                connection.inputStream.use { BitmapFactory.decodeStream(it) }
                            } finally {
                                // disconnect runs in finally, so the connection is released even
                                // when reading or decoding throws.
                                connection.disconnect()
                            }
                            // A body that does not decode to an image gives null, and the existing
                            // shortcut is then left unchanged.
                            if (bitmap == null) {
                                return
                            }
                            // The shortcut intent opens MainActivity as a launcher entry in a new
                            // task and clears activities above an existing MainActivity.
                            val intent = Intent(activity, MainActivity::class.java)
                            intent.action = Intent.ACTION_MAIN
                            intent.addCategory(Intent.CATEGORY_LAUNCHER)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            // Because the shortcut id is fixed, each push replaces the same
                            // dynamic shortcut instead of adding another one.
                            val shortcut = ShortcutInfoCompat.Builder(activity, "privania_remote_launcher")
                                .setShortLabel("PrivaNia")
                                .setLongLabel("PrivaNia")
                                .setIcon(IconCompat.createWithBitmap(bitmap))
                                .setIntents(arrayOf(intent))
                                .build()
                            ShortcutManagerCompat.pushDynamicShortcut(activity, shortcut)
                        } catch (e: Exception) {
                            // Network, decoding and shortcut errors all end here and are only
                            // logged.
                            Log.w("PRIVANIA_BRANDING", "Ícone remoto não pôde ser atualizado", e)
                        }
                    } else if (taskId == 24) {
                        // Branches 24 to 28 hand the work to the static AndroidBridge helpers with
                        // the activity.
                        MainActivity.AndroidBridge.reloadWebView(activity)
                    } else if (taskId == 25) {
                        MainActivity.AndroidBridge.runWebAppReady(activity)
                    } else if (taskId == 26) {
                        MainActivity.AndroidBridge.reloadCatalogSync(activity)
                    } else if (taskId == 27) {
                        MainActivity.AndroidBridge.refreshSyncUi(activity)
                    } else if (taskId != 28) {
                        // Reached by every taskId not matched above, so an unexpected id runs the
                        // focus restore rather than doing nothing.
                        MainActivity.AndroidBridge.restoreFocusNow(activity)
                    } else {
                        MainActivity.AndroidBridge.launchPrivacyPolicy(activity)
                    }
                } else {
                    // The diagnostics report is queued only when both privaNiaCore and posterCache
                    // are set.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        if (activity.privaNiaCore != null) {
                            if (activity.posterCache != null) {
                                val prefs = activity.getSharedPreferences("privania_diagnostics", Context.MODE_PRIVATE)
                                // When no report has been stored, the default 0 makes diff equal
                                // to the current time, so the first report is queued.
                                val lastReport = prefs.getLong("last_report_at", 0L)
                                // 12 hours
                                val diff = System.currentTimeMillis() - lastReport
                                
                                // Example: with the last report 10 hours ago, diff is 36,000,000
                                // ms, which is below the threshold, so nothing is queued. After 12
                                // hours or more, the report runs on databaseExecutor.
                                if (diff >= 43_200_000L) {
                                    val reportRunnable = SwitchRunnable(activity, 23, prefs)
                                    activity.databaseExecutor.execute(reportRunnable)
                                }
                            }
                        }
                    }
                }
            } else {
                // Branch 15 clears catalogSyncRunning and resets syncStage in both cases. It
                // reloads the web view through branch 8 on the UI thread only while the activity
                // is alive.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.catalogSyncRunning.set(false)
                    activity.syncStage = 0
                    activity.runOnUiThread(MainActivityTask(activity, 8))
                } else {
                    activity.catalogSyncRunning.set(false)
                    activity.syncStage = 0
                }
            }
        } else {
            // Branch 11 is the start-up sequence. It schedules periodic catalog sync, with a
            // failure only logged, and posts branch 17 after 5 seconds.
            if (!activity.isFinishing) {
                if (!activity.isDestroyed) {
                    val error = runCatching {
                        activity.schedulePeriodicCatalogSync()
                    }.exceptionOrNull()
                    if (error != null) {
                        Log.w("PRIVANIA_BOOT", "WorkManager indisponível; manutenção periódica adiada", error)
                    }
                    activity.mainHandler.postDelayed(MainActivityTask(activity, 17), 5_000)
                    val profile = activity.getPerformanceProfile()
                    var delay = 0L
                    // Example: on a low-end profile, branch 18 (the shortcut refresh) is posted 18
                    // seconds later. On other profiles it is posted with no delay.
                    if (profile.lowEnd) {
                        delay = 18_000L
                    }
                    activity.mainHandler.postDelayed(MainActivityTask(activity, 18), delay)
                    val task = MainActivityTask(activity, 19)
                    // The cache clear (branch 19) is queued on databaseExecutor straight away,
                    // without waiting for the posted tasks.
                    activity.databaseExecutor.execute(task)
                }
            }
        }
    }
}
