/*
 * Keeps the player screen's views in step with a stream handed over from the mini player, and
 * recovers from that stream's errors. The state callback f shows the loading view for state 2. For
 * state 3 it hides the loading view, the error text and the controller, and for state 4 it hides
 * only the loading view. The error callback C records the error on the activity, logs it, and then
 * either restarts playback at the attempt the activity finds or shows a message. All work goes
 * through the activity passed to the constructor.
 */
package com.garleria.tv;

import T.i0_2;
import T.o0_2;
import T.q0_2;
import T.u0_2;

import android.util.Log;
import android.view.View;

import androidx.media3.ui.PlayerView;

/**
 * Listener for a stream handed over from the mini-player. Only state changes and errors act; all
 * other callbacks are ignored.
 */
public final class HandoffPlayerListener implements T.X_2, media.TrackSelectorFactory {
    /**
     * The player screen whose views and playback fields both acting callbacks read and write; it
     * is set once in the constructor.
     */
    public final PlayerActivity activity;

    public HandoffPlayerListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public final void f(int playbackState) {
        final PlayerActivity activity = this.activity;
        // Exactly one branch runs for each state change. A state other than 2, 3 or 4 falls
        // through and changes nothing.
        if (playbackState == 2) {
            View view = activity.loadingView;
            if (view != null) {
                view.setVisibility(0);
                return;
            } else {
                // A null loading view is not skipped: this branch ends by throwing instead of
                // showing anything, and the 3 and 4 branches do the same for their views.
                p3.h.k("loading");
                throw null;
            }
        } else if (playbackState == 3) {
            View view2 = activity.loadingView;
            if (view2 == null) {
                p3.h.k("loading");
                throw null;
            }
            // Visibility 8 is View.GONE, so the views stop taking space; the 0 in the state 2
            // branch is View.VISIBLE.
            view2.setVisibility(8);
            View errorTextView = activity.errorText;
            if (errorTextView == null) {
                p3.h.k("errorText");
                throw null;
            }
            errorTextView.setVisibility(8);
            // The controller is hidden on every entry to state 3, including each return from state
            // 2, and this listener never shows it again.
            PlayerView playerView = activity.playerView;
            if (playerView != null) {
                playerView.hideController();
            } else {
                p3.h.k("playerView");
                throw null;
            }
        } else if (playbackState == 4) {
            View view3 = activity.loadingView;
            if (view3 == null) {
                p3.h.k("loading");
                throw null;
            }
            // State 4 only clears the loading view; the error text and the controller stay as they
            // were.
            view3.setVisibility(8);
        }
    }

    /**
     * The remaining overrides exist only to meet the interface, so the events they receive leave
     * the screen untouched.
     */
    @Override
    public final void m(final T.W_2 tracks) {
    }

    @Override
    public final void L(final i0_2 timeline, final int n) {
    }

    @Override
    public final void r(final q0_2 tracks) {
    }

    @Override
    public final void a(final u0_2 u0_2) {
    }

    @Override
    public final void K(final float n) {
    }

    @Override
    public final void F(final T.N_2 n_2) {
    }

    @Override
    public final void j(final T.c_2 c_2) {
    }

    @Override
    public final void i(final T.L_2 l_2) {
    }

    @Override
    public final void g(final boolean b) {
    }

    @Override
    public final void c(final int n) {
    }

    @Override
    public final void l(final o0_2 deviceInfo) {
    }

    @Override
    public final void N(final int n) {
    }

    @Override
    public final void I(final int n, final boolean b) {
    }

    @Override
    public final void h(final int n) {
    }

    @Override
    public final void H(final int n, final boolean b) {
    }

    @Override
    public final void t(final T.T_2 t_2) {
    }

    @Override
    public final void M(final T.L_2 l_2) {
    }

    @Override
    public final void C(final T.S_2 error) {
        p3.h.e(error, "error");
        final PlayerActivity activity = this.activity;
        // The error is stored before any retry.
        activity.playbackError = new media.PlaybackErrorInfo(error);
        Log.w("PRIVANIA_PLAYBACK", "Falha no stream transferido do mini-player: ".concat(error.a()));
        // Moves on to the next attempt with another URL when there is one; otherwise shows the
        // error message and does not retry.
        final Integer nextAttempt = activity.findNextAttemptWithOtherUrl(activity.playlistIndex);
        if (nextAttempt != null) {
            activity.startPlayback(nextAttempt);
        } else {
            activity.showError("A transmissão foi interrompida. Volte e tente o canal novamente.");
        }
    }

    @Override
    public final void n(final T.S_2 s_2) {
    }

    @Override
    public final void P(final T.V_2 v_2) {
    }

    @Override
    public final void A(final boolean b) {
    }

    @Override
    public final void Q(final boolean b) {
    }

    @Override
    public final void d(final int n, final T.Y_2 oldPosition, final T.Y_2 newPosition) {
    }

    @Override
    public final void k(final V.c_2 c_2) {
    }

    @Override
    public final void D(final boolean b) {
    }

    @Override
    public final void b(final int n) {
    }

    @Override
    public final void v(final int n, final int n2) {
    }

    @Override
    public final void J(final r2.a0_2 a0_2) {
    }

    @Override
    public final void B() {
    }

    @Override
    public final void u(final T.I_2 i_2, final int n) {
    }

    @Override
    public final void s(final boolean b) {
    }
}
