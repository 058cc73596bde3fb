/*
 * Runs one small task picked by the integer opcode, casting the untyped target and argument to the
 * types that branch expects. Callers must pair each opcode with matching target and argument
 * types, because a mismatch only fails with a ClassCastException when run executes, not at
 * construction. Nothing is shared between branches beyond the three constructor values, so one
 * instance always performs the same task each time it runs. Any opcode without its own branch,
 * including 1 through 9, falls to the final branch, which expects a PlayerActivity target.
 */
package app.tasks

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioManager
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.Toast

import androidx.media3.common.Player

import app.catalog.CatalogCacheMigrator
import app.catalog.sync.SyncState
import app.core.HealthReporter
import app.epg.Channel
import app.epg.PlaylistClient
import app.license.LicenseManager
import app.network.ApiClient

import com.garleria.tv.MainActivity
import com.garleria.tv.MainActivityTask
import com.garleria.tv.PlayerActivity
import com.garleria.tv.database.PlayPlayDatabase

import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays
import java.util.UUID

import license.LicenseState

import org.json.JSONObject

/**
 * Runnable that performs one of several small tasks, chosen by [opcode],
 * using [target] and [argument].
 */
class SwitchRunnable(
    val target: Any?,
    val opcode: Int,
    val argument: Any?,
) : Runnable {

    /**
     * Builds an EPG fetch task: the client becomes the target and the channel the argument under
     * opcode 26; the activity parameter is not stored.
     */
    constructor(activity: PlayerActivity, playlistClient: PlaylistClient, channel: Channel) :
        this(playlistClient, 26, channel)

    /**
     * Work runs on whichever thread executes this runnable, so a branch touching views or making
     * network calls depends on the caller posting it to a suitable thread.
     */
    override fun run() {
        when (opcode) {
            0 -> {
                // The argument may be null: check() still runs and its result is simply dropped.
                val fn = argument as o3.l_2?
                val state = (target as LicenseManager).check()
                fn?.c(state)
            }


            10 -> {
                val db = target as PlayPlayDatabase
                val sourceId = argument as String
                // Each kind is handled in a fixed order of statements: copy catalog items, copy
                // categories, then delete both originals.
                val dao = db.j().L()
                for (kind in CatalogCacheMigrator.catalogKinds) {
                    val scopedKind = CatalogCacheMigrator.scopedKind(
                        sourceId,
                        kind
                    )
                    // INSERT OR REPLACE means rows already stored under the scoped kind with the
                    // same key are overwritten by the copied ones rather than causing a conflict.
                    dao.s(
                        "INSERT OR REPLACE INTO catalog_items (kind,remoteId,categoryId,title,searchText,payloadJson,addedAt,updatedAt,syncGeneration) " +
                                "SELECT ?,remoteId,categoryId,title,searchText,payloadJson,addedAt,updatedAt,syncGeneration " +
                                "FROM catalog_items WHERE kind = ?",
                        arrayOf(scopedKind, kind)
                    )
                    dao.s(
                        "INSERT OR REPLACE INTO categories (kind,remoteId,title,payloadJson,updatedAt,syncGeneration) " +
                                "SELECT ?,remoteId,title,payloadJson,updatedAt,syncGeneration " +
                                "FROM categories WHERE kind = ?", arrayOf(scopedKind, kind)
                    )
                    // Deletes run only after both copies, so the original rows exist until their
                    // scoped copies are written; reversing the order would lose the data.
                    dao.s("DELETE FROM catalog_items WHERE kind = ?", arrayOf(kind))
                    dao.s("DELETE FROM categories WHERE kind = ?", arrayOf(kind))
                }
            }

            11 -> {
                val playerImplMe = this.target as a0.E_2
                val playbackInfoUpdate = argument as a0.J_2
                var targetPositionMs: Long
                var seekPositionAdjusted: Boolean
                // Updates are counted down: with P at 3, an update with b of 2 leaves 1 and
                // nothing else happens, and a later update with b of 1 reaches 0 and triggers the
                // block below.
                playerImplMe.P -= playbackInfoUpdate.b
                val remaining: Int = playerImplMe.P
                // Q and R carry over between updates, so a flag set by an early update still
                // applies when the count finally reaches 0.
                if (playbackInfoUpdate.d_2) {
                    playerImplMe.Q = playbackInfoUpdate.e
                    playerImplMe.R = true
                }
                if (remaining == 0) {
                    val periodQueue = playbackInfoUpdate.f as a0.g0_2
                    val timeline: T.i0_2 = periodQueue.a
                    // t0 and u0 are reset only when the stored s0.a.p() is false and the new
                    // timeline's p() is true.
                    if (!playerImplMe.s0.a.p() && timeline.p()) {
                        playerImplMe.t0 = -1
                        playerImplMe.u0 = 0L
                    }
                    if (!timeline.p()) {
                        // The k entries are paired by index with the entries of x, whose sizes are
                        // passed to W.d.g for comparison first.
                        val arrayList = Arrays.asList(*(timeline as a0.l0_2).k)
                        W.d.g(arrayList.size == playerImplMe.x.size)
                        for (index in arrayList.indices) (playerImplMe.x.get(index) as a0.D_2).c =
                            arrayList.get(index) as T.i0_2
                    }
                    if (playerImplMe.R) {
                        // When b and d match the stored s0.b and s0.s, the position is left
                        // unadjusted, the same as when R is false.
                        if (periodQueue.b.equals(playerImplMe.s0.b) && periodQueue.d == playerImplMe.s0.s) {
                            targetPositionMs = -9223372036854775807L
                            seekPositionAdjusted = false
                        } else if (!timeline.p() && !periodQueue.b.b()) {
                            val period = periodQueue.b
                            val positionMs = periodQueue.d
                            val scratchPeriod: T.f0_2 = playerImplMe.w
                            timeline.g(period.a, scratchPeriod)
                            // timeline.g fills the reused scratch period w, and its e is added to
                            // d: for example d of 5000 and e of 2000 give 7000.
                            targetPositionMs = positionMs + scratchPeriod.e
                            seekPositionAdjusted = true
                        } else {
                            targetPositionMs = periodQueue.d
                            seekPositionAdjusted = true
                        }
                    } else {
                        targetPositionMs = -9223372036854775807L
                        seekPositionAdjusted = false
                    }
                    // R is cleared before V0 so the next batch of updates starts without a pending
                    // flag.
                    playerImplMe.R = false
                    playerImplMe.V0(
                        periodQueue,
                        1,
                        seekPositionAdjusted,
                        playerImplMe.Q,
                        targetPositionMs,
                        -1,
                        false
                    )
                }
            }

            12 -> {
                val message = argument as a0.j0_2
                try {
                    synchronized(message) {}
                    try {
                        // message.a(true) sits in a finally block so it runs even when delivery
                        // throws.
                        message.a.d(message.c, message.d_2)
                    } finally {
                        message.a(true)
                    }
                } catch (e: a0.n_2) {
                    W.a_2.h(
                        "ExoPlayerImplInternal",
                        "Unexpected error delivering message on external thread.",
                        e
                    )
                    throw RuntimeException(e)
                }
            }

            13 -> {
                val trackChangeEvent = argument as TrackChangeEvent
                (target as b0.i_2).d.reportTrackChangeEvent(trackChangeEvent)
            }

            14 -> {
                val networkEvent = argument as NetworkEvent
                (target as b0.i_2).d.reportNetworkEvent(networkEvent)
            }

            15 -> {
                val playbackErrorEvent = argument as PlaybackErrorEvent
                (target as b0.i_2).d.reportPlaybackErrorEvent(playbackErrorEvent)
            }

            16 -> {
                val playbackMetrics = argument as PlaybackMetrics
                (target as b0.i_2).d.reportPlaybackMetrics(playbackMetrics)
            }

            17 -> {
                val playbackStateEvent = argument as PlaybackStateEvent
                (target as b0.i_2).d.reportPlaybackStateEvent(playbackStateEvent)
            }

            18 -> {
                val dispatcher = target as N1.h
                val listener = argument as a0.g_2
                synchronized(listener) {}
                val stateHolder = dispatcher.j as a0.B_2
                val logTags = W.C_2.a_3
                val analyticsCollector = stateHolder.i.A
                // The event is built from analyticsCollector.T and passed to W with the constant
                // 1013 and a b0.b_2 created with 22.
                analyticsCollector.W(
                    analyticsCollector.T(analyticsCollector.l.e as o0.E_2),
                    1013,
                    b0.b_2(22)
                )
            }

            19 -> {
                val value = argument as c0.i_2
                val analyticsHost = (target as a3.a_2).i as c0.B_2
                val eventDispatcher = analyticsHost.R0
                val handler = eventDispatcher.i as Handler?
                if (handler != null) {
                    handler.post(c0.g_2(eventDispatcher, value, 9))
                }
            }

            20 -> {
                val activity = target as MainActivity
                if (activity.webView != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    // JSON.quote turns the text into a JavaScript string literal, so a JSON text
                    // such as {"a":1} arrives as "{\"a\":1}" and JSON.parse in the page rebuilds
                    // the object.
                    val quote = JSONObject.quote((argument as LicenseState).b().toString())
                    activity.webView?.let {
                        it.evaluateJavascript(
                            "window.dispatchEvent(new CustomEvent('privania:license',{detail:JSON.parse(" +
                                    quote + ")}))", null
                        )
                    }
                }
            }

            21 -> {
                val activity = target as MainActivity
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // The follow-up task with opcode 20 is posted 450 ms later on mainHandler,
                    // after loadWebApp has been called with the possibly null bundle.
                    activity.loadWebApp(argument as Bundle?)
                    activity.mainHandler.postDelayed(
                        MainActivityTask(
                            activity,
                            20
                        ), 450L
                    )
                }
            }

            22 -> {
                val result = target as Serializable
                val activity = argument as MainActivity
                // Any result other than a b3.g_2 is treated as the Boolean outcome, where true
                // means added.
                if (result !is b3.g_2) {
                    Toast.makeText(
                        activity,
                        if (result as Boolean) "Adicionado aos favoritos" else "Removido dos favoritos",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // This second check is separate from the first, so whether both toasts or only one
                // appear depends on b3.h.a for the given result.
                if (b3.h.a(result) != null) {
                    Toast.makeText(activity, "Não foi possível atualizar favoritos", Toast.LENGTH_SHORT).show()
                }
            }

            23 -> {
                val activity = target as MainActivity
                val preferences = argument as SharedPreferences
                // createFailure ends as Unit when the upload path completes, or as whatever
                // a.a_2.e returns for a caught Throwable.
                val createFailure: Any = try {
                    val diagnostics = HealthReporter(activity.privaNiaCore, activity.posterCache)
                        .healthReport()
                    val report = JSONObject(diagnostics)
                    val payload: JSONObject =
                        JSONObject().put("mac", activity.getMacAddress()).put(
                            "device_key",
                            activity.getDeviceKey()
                        )
                            .put("app_version", "18.1.79-play").put("diagnostics", report)
                    // The diagnostics endpoint is built from the base derived from the catalog URL
                    // through v3.f_2.Z and v3.f_2.d0 rather than from a separately configured
                    // address.
                    val baseUrl = v3.f_2.d0(
                        v3.f_2.Z(ApiClient.url("/api/v2/catalog.php"), "/api/"),
                        '/'
                    )
                    val conn =
                        URL(baseUrl + "/api/v1/device_diagnostics.php").openConnection() as HttpURLConnection
                    conn.requestMethod = "POST"
                    // Connection and read timeouts of 4 and 5 seconds bound the blocking call; on
                    // Android's main thread the network call throws, and the catch below absorbs
                    // it.
                    conn.connectTimeout = 4000
                    conn.readTimeout = 5000
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    conn.setRequestProperty("X-App-Version", "18.1.79-play")
                    conn.setRequestProperty("X-Device-MAC", activity.getMacAddress())
                    conn.setRequestProperty("X-Device-Key", activity.getDeviceKey())
                    val code = try {
                        conn.outputStream.use {
                            it.write(payload.toString().toByteArray(Charsets.UTF_8))
                        }
                        conn.responseCode
                    } finally {
                        conn.disconnect()
                    }
                    // Only a 2xx status records the report time: 204 stores the current time,
                    // while 500 stores nothing and, since nothing was thrown, logs nothing either.
                    if (code in 200..299) {
                        preferences.edit().putLong(
                            "last_report_at",
                            System.currentTimeMillis()
                        ).apply()
                    }
                    Unit
                } catch (error: Throwable) {
                    a.a_2.e(error)
                }
                val err = b3.h.a(createFailure)
                // A failed upload is only logged at debug level and never reaches the user or the
                // caller.
                if (err != null) {
                    Log.d("PRIVANIA_DIAGNOSTICS", "Relatório remoto ignorado: ${err.message}")
                }
            }

            24 -> MainActivity.AndroidBridge.expandLivePreviewNow(
                target as MainActivity,
                argument as MainActivity.AndroidBridge
            )

            25 -> {
                val activity = target as MainActivity
                val state = argument as SyncState
                // updateSyncProgress runs even when the activity is finishing or destroyed; only
                // the web view dispatch is guarded.
                activity.updateSyncProgress(state)
                if (activity.webView != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    val quote = JSONObject.quote(state.toJson())
                    activity.webView?.let {
                        it.evaluateJavascript(
                            "window.dispatchEvent(new CustomEvent('privania:catalog-sync',{detail:JSON.parse(" +
                                    quote + ")}))", null
                        )
                    }
                }
            }

            26 -> {
                val playlistClient = target as PlaylistClient
                val channel = argument as Channel
                // Failures are caught so the runnable never throws. The EPG lands in the client's cache.
                try {
                    playlistClient.fetchEpg(channel)
                } catch (error: Throwable) {
                    a.a_2.e(error)
                }
            }

            27 -> {
                val positionUpdate = argument as p3.m_2
                (target as PlayerActivity).resumePositionMs = positionUpdate.i
                val exoPlayer = target.exoPlayer
                // The position is applied at once only when the player exists and is in
                // STATE_READY; otherwise only the stored resumePositionMs changes.
                if (exoPlayer != null && exoPlayer.playbackState == Player.STATE_READY) {
                    target.applyResumePosition()
                }
            }

            28 -> {
                val result = target as Serializable
                val activity = argument as PlayerActivity
                // Same favourites feedback as opcode 22, but shown on a PlayerActivity passed as
                // the argument.
                if (result !is b3.g_2) {
                    Toast.makeText(
                        activity,
                        if (result as Boolean) "Adicionado aos favoritos" else "Removido dos favoritos",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                if (b3.h.a(result) != null) {
                    Toast.makeText(activity, "Não foi possível atualizar favoritos", Toast.LENGTH_SHORT).show()
                }
            }

            else -> {
                val activity = target as PlayerActivity
                // pendingAction is cleared before the lifecycle check, so it is dropped even when
                // the activity is not started and e() is never called.
                activity.pendingAction = null
                // isAtLeast(STARTED) holds for the STARTED and RESUMED states, so an action
                // arriving while the activity is stopped or merely created is skipped.
                if (!activity.isFinishing() && !activity.isDestroyed() &&
                    activity.lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)
                ) {
                    (argument as o3.a_2).e()
                }
            }
        }
    }
}
