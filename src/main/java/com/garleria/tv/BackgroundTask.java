package com.garleria.tv;

import T.i0_2;
import T.o0_2;
import T.q0_2;
import T.u0_2;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.Surface;

import androidx.media3.ui.PlayerView;

import app.branding.BrandingConfigLoader;
import app.catalog.sync.SyncListener;
import app.license.SwitchRunnable;
import privania.posters.PosterCache;

import com.garleria.tv.bridge.PlayPlayNativeBridge;

import g1.f0_2;
import g1.h0_2;
import g1.n0_2;
import g1.y_2;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * One Runnable for many jobs, picked by taskType. Each case casts target and argument to the types
 * that case expects, so a mismatched pair fails with ClassCastException only when run. Any
 * taskType not matched by a case runs the branding-config branch.
 */
public final class BackgroundTask implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object argument;

    public BackgroundTask(Object target, int type, Object argument) {
        this.taskType = type;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Always builds a type-4 task; callbackObj is not stored, only the session and the command.
     */
    public BackgroundTask(g1.A_2 sessionImpl, g1.r_2 callbackObj, Runnable command) {
        this.taskType = 4;
        this.target = sessionImpl;
        this.argument = command;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            // Reads saved local progress for contentId and posts a resume step to mainHandler only
            // when the saved position is at least 10000 ms. A missing "item" object or
            // "_position_ms" field counts as 0, so playback starts from the start.
            case 0:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                String contentId = (String) this.argument;
                int i = PlayerActivity.DEFAULT_RESIZE_MODE;
                p3.m_2 playbackPosition = new p3.m_2();
                Object result;
                // Any failure, including unreadable JSON, becomes a failure result that is logged
                // below and never rethrown.
                try {
                    String jsonStr = playerActivity.getDataSource().loadLocalProgress(playerActivity.getStreamKind(), contentId);
                    JSONObject item = new JSONObject(jsonStr).optJSONObject("item");
                    playbackPosition.i = item != null ? item.optLong("_position_ms", 0L) : 0L;
                    if (playbackPosition.i >= 10000) {
                        playerActivity.mainHandler.post(new SwitchRunnable(playerActivity, 27, playbackPosition));
                    }
                    result = b3.l_2.a;
                } catch (Throwable th) {
                    result = a.a_2.e(th);
                }
                Throwable failure = b3.h.a(result);
                if (failure != null) {
                    Log.w("PRIVANIA_PLAYBACK", "Falha ao carregar progresso local", failure);
                    return;
                }
                return;
            case 1:
                f0.g_2 trackSelectionHandler = (f0.g_2) this.target;
                f0.h handler = trackSelectionHandler.l;
                // Does nothing when handler.w_3 is 0 or k is already true.
                if (handler.w_3 == 0 || trackSelectionHandler.k) {
                    return;
                }
                Looper handlerLooper = handler.A;
                // Throws NullPointerException on a null looper before b is called.
                handlerLooper.getClass();
                T.q_2 events = (T.q_2) this.argument;
                // j is assigned before this object is added to handler.u, so anything walking u
                // later finds j set.
                trackSelectionHandler.j = handler.b(handlerLooper, trackSelectionHandler.i, events, false);
                handler.u.add(trackSelectionHandler);
                return;
            case 2:
                Runnable runnable = (Runnable) this.argument;
                O1.h completion = (O1.h) this.target;
                completion.getClass();
                // completion.d() runs in finally, so it is signalled even when the runnable
                // throws; the exception still propagates.
                try {
                    runnable.run();
                    return;
                } finally {
                    completion.d();
                }
            case 3:
                a3.a_2 dispatcher = ((g0.q_2) this.target).k;
                final g0.j_2 request = (g0.j_2) this.argument;
                ((h0.b_2) ((g0.k_2) dispatcher.i).j.l.get(request.u)).c(true);
                return;
            case 4:
                ((g1.A_2) this.target).getClass();
                ((Runnable) this.argument).run();
                return;
            case 5:
                Boolean boolResult = ((g1.A_2) this.target).o();
                ((v2.D_2) this.argument).l(boolResult);
                return;
            case 6:
                // The controller and its callback are stored on the session before the legacy stub
                // and active flag are touched.
                g1.A_2 session = (g1.A_2) this.target;
                g1.K_2 sessionStub = session.h;
                h0_2 controller = (h0_2) this.argument;
                session.t = controller;
                final y_2 mediaControllerCb = new y_2(session, controller);
                controller.k(mediaControllerCb);
                session.u = mediaControllerCb;
                try {
                    // Lets the compiler accept the RemoteException handler below.
                    if (false) {
                        throw (RemoteException) null;
                    }
                    sessionStub.i.s(0, controller);
                } catch (RemoteException e) {
                    W.a_2.h("MediaSessionImpl", "Exception in using media1 API", e);
                }
                ((h1.t_2) sessionStub.k.j).a.setActive(true);
                f0_2 legacyState = f0_2.F;
                T.S_2 idle = controller.f();
                n0_2 error = controller.Z();
                T.Y_2 duration = controller.Y();
                T.Y_2 position = controller.Y();
                T.T_2 speed = controller.c();
                int repeatMode = controller.t();
                boolean enabled = controller.A();
                u0_2 paddingRequest = controller.M();
                i0_2 syncer = controller.g0();
                // Each field guarded by a V(n) check falls back to a fixed default when that check
                // fails; the i0 value falls back to 1.0F.
                T.L_2 activity = controller.V(18) ? controller.k0() : T.L_2.K;
                float bitrate;
                if (controller.V(22)) {
                    controller.u0();
                    a0.E_2 volumePlayer = (a0.E_2) controller.i;
                    volumePlayer.X0();
                    bitrate = volumePlayer.i0;
                } else {
                    bitrate = 1.0F;
                }
                T.c_2 playerRef = controller.V(21) ? controller.a0() : T.c_2.h;
                V.c_2 imageRecord = controller.V(28) ? controller.J() : V.c_2.d;
                T.i_2 ratio = controller.h0();
                if (controller.V(23)) {
                    controller.u0();
                    ((a0.E_2) controller.i).X0();
                }
                if (controller.V(23)) {
                    controller.u0();
                    ((a0.E_2) controller.i).X0();
                }
                boolean isMoment = controller.s();
                int order = controller.r();
                int flag = controller.x();
                boolean uid = controller.D();
                boolean device = controller.m0();
                T.L_2 format = controller.j0();
                long time = controller.W();
                long version = controller.j();
                controller.u0();
                a0.E_2 player = (a0.E_2) controller.i;
                player.X0();
                long id = player.F;
                q0_2 uris = controller.V(30) ? controller.z() : q0_2.b;
                o0_2 no = controller.B();
                legacyState = new f0_2(idle, 0, error, duration, position, 0, speed,
                        repeatMode, enabled, paddingRequest, syncer,
                        0, activity, bitrate, playerRef, imageRecord, ratio, 0,
                        false, isMoment, 1, order, flag, uid, device, format, time, version, id, uris, no);
                // s is replaced before f runs with controller.b0().
                session.s = legacyState;
                session.f(controller.b0());
                return;
            case 7:
                v2.u_2 future = (v2.u_2) this.target;
                g1.o0_2 parent = null;
                try {
                    // Let the compiler accept the checked exceptions handled below.
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    if (false) {
                        throw (InterruptedException) null;
                    }
                    // The result is read straight from future.i.
                    Object asyncTaskResult = future.i;
                    W.d.e(asyncTaskResult, "SessionResult must not be null");
                    parent = (g1.o0_2) asyncTaskResult;
                } catch (CancellationException | ExecutionException | InterruptedException exception) {
                    Exception exception2 = exception;
                    if (exception2 instanceof CancellationException) {
                        W.a_2.q("MediaSessionLegacyStub", "Custom command cancelled", exception2);
                        parent = new g1.o0_2(1);
                    } else {
                        W.a_2.q("MediaSessionLegacyStub", "Custom command failed", exception2);
                        parent = new g1.o0_2(-1);
                    }
                }
                Bundle bundle = parent.b;
                ((ResultReceiver) this.argument).send(parent.a, bundle);
                return;
            case 8:
                g1.d0_2 mediaSessionLegacyStub = (g1.d0_2) this.target;
                mediaSessionLegacyStub.getClass();
                IBinder binder = ((g1.h) ((g1.i_2) this.argument)).d_2;
                N1.f_2 controllersManager = mediaSessionLegacyStub.e;
                // A binder with no known controller is ignored.
                g1.r_2 controllerImpl = controllersManager.k(binder);
                if (controllerImpl != null) {
                    controllersManager.A(controllerImpl);
                    return;
                }
                return;
            case 9:
                ((g1.d0_2) this.target).e.f((g1.r_2) this.argument);
                return;
            case 10:
                h0.b_2 btmv = (h0.b_2) this.target;
                // q is cleared before f runs with the new Uri.
                btmv.q = false;
                btmv.f((Uri) this.argument);
                return;
            case 11:
                PlayerView.a((PlayerView) this.target, (Bitmap) this.argument);
                return;
            case 12:
                Runnable loadRunnable = (Runnable) this.target;
                O1.h completion2 = (O1.h) this.argument;
                // completion2.d() runs in finally, so it is signalled even when loadRunnable
                // throws.
                try {
                    loadRunnable.run();
                    return;
                } finally {
                    completion2.d();
                }
            case 13:
                ((W.h) this.target).b(this.argument);
                return;
            case 14:
                ((o0.V_2) this.target).E((w0.A_2) this.argument);
                return;
            case 15:
                ((u0.c_2) ((h1.B_2) this.target).k).g.a((u0_2) this.argument);
                return;
            case 16:
                N1.b_2 listenerWrapper = (N1.b_2) this.target;
                listenerWrapper.getClass();
                String ignoredInfo = W.C_2.a_3;
                a0.E_2 playerImpl = ((a0.B_2) listenerWrapper.j).i;
                u0_2 trackSelection = (u0_2) this.argument;
                playerImpl.q0 = trackSelection;
                a0.A_2 callback = new a0.A_2(trackSelection);
                playerImpl.u.e(25, callback);
                return;
            case 17:
                N1.b_2 listenerWrapper2 = (N1.b_2) this.target;
                final a0.g_2 listener = (a0.g_2) this.argument;
                listenerWrapper2.getClass();
                // The empty block waits for any thread holding listener's monitor; taking and
                // releasing it also makes that thread's earlier writes visible here.
                synchronized (listener) {
                }
                a0.B_2 holder = (a0.B_2) listenerWrapper2.j;
                String ignoredInfo2 = W.C_2.a_3;
                b0.d analyticsCollector = holder.i.A;
                o0.E_2 mediaState = (o0.E_2) analyticsCollector.l.e;
                b0.a_2 out = analyticsCollector.T(mediaState);
                // Event code 1020 is passed to W with the listener.
                analyticsCollector.W(out, 1020, new B0.a_2(out, listener, 13));
                return;
            case 18:
                v0.k_2 playerRenderer = (v0.k_2) this.target;
                final SurfaceTexture oldSurface = playerRenderer.o;
                final Surface oldTexture = playerRenderer.p;
                final SurfaceTexture newSurface = (SurfaceTexture) this.argument;
                // The new Surface is handed to every decoder before the old SurfaceTexture and
                // Surface are released, so no decoder keeps a released surface. Iterating the
                // CopyOnWriteArrayList tolerates decoders being added or removed meanwhile.
                final Surface newTexture = new Surface(newSurface);
                playerRenderer.o = newSurface;
                playerRenderer.p = newTexture;
                for (a0.B_2 videoDecoder : (CopyOnWriteArrayList<a0.B_2>) playerRenderer.i) {
                    videoDecoder.i.P0(newTexture);
                }
                if (oldSurface != null) {
                    oldSurface.release();
                }
                if (oldTexture != null) {
                    oldTexture.release();
                    return;
                }
                return;
            case 19:
                ((Q0.f_2) this.target).e((Typeface) this.argument);
                return;
            case 20:
                PlayPlayNativeBridge.clearCache((PlayPlayNativeBridge) this.target, (String) this.argument);
                return;
            case 21:
                PosterCache f = (PosterCache) this.target;
                String imageUrl = (String) this.argument;
                File file = f.fileForUrl(imageUrl);
                // A zero-length file counts as missing and is downloaded again.
                if (!file.isFile() || file.length() <= 0) {
                    if (f.download(file, imageUrl)) {
                        // totalBytes grows only after a successful download, and trimToSize runs
                        // right after, with the new file counted.
                        f.totalBytes.addAndGet(file.length());
                        f.trimToSize();
                        return;
                    }
                    return;
                }
                return;
            default:
                BrandingConfigLoader brandingConfigLoader = (BrandingConfigLoader) this.target;
                String json = null;
                try {
                    // On success the new config is stored with a timestamp and any earlier
                    // last_error is removed.
                    JSONObject fetchResult = (JSONObject) brandingConfigLoader.configSource.request("/api/v4/app-config.php", new SyncListener(9, brandingConfigLoader));
                    JSONObject config = brandingConfigLoader.buildConfig(fetchResult);
                    SharedPreferences.Editor edit = brandingConfigLoader.prefs.edit();
                    edit.putString("config_json", config.toString()).putLong("last_success_at", System.currentTimeMillis()).remove("last_error").apply();
                    json = config.toString();
                } catch (Exception exception3) {
                    Log.w("PRIVANIA_CONFIG", "Configura\u00e7\u00e3o remota indispon\u00edvel; usando cache", exception3);
                    SharedPreferences.Editor edit2 = brandingConfigLoader.prefs.edit();
                    String cls = exception3.getClass().getSimpleName();
                    String message = exception3.getMessage();
                    if (message == null) {
                        message = "unknown";
                    }
                    edit2.putString("last_error", cls + ": " + message).apply();
                    json = brandingConfigLoader.getConfigJson();
                } finally {
                    // syncing is cleared in finally, so it is reset whether the fetch succeeded,
                    // failed or threw an Error.
                    brandingConfigLoader.syncing.set(false);
                }
                p3.h.b(json);
                ((StateCallback) this.argument).onResult(json);
                return;
        }
    }
}
