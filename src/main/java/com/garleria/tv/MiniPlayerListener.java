/*
 * Watches one player attempt of the activity's live preview and reacts to two callbacks: C, which
 * runs on error, and f, which receives the playback state. C either schedules the next stream
 * candidate or, when none remain, hides the loading view and clears the activity's loading state.
 * f shows or hides the loading view according to state. Each listener carries the attempt index
 * and preview generation it was made for, so errors from an outdated preview are logged but not
 * acted on.
 */
package com.garleria.tv;

import T.i0_2;
import T.o0_2;
import T.q0_2;
import T.u0_2;

import android.util.Log;
import android.view.View;

import androidx.media3.common.Player;

import kotlin.jvm.internal.Intrinsics;

public final class MiniPlayerListener implements T.X_2 {
    public final MainActivity activity;
    /**
     * Zero-based index into activity.streamCandidates of the stream this listener watches.
     */
    public final int attemptIndex;
    /**
     * Value of livePreviewToken when this attempt started; C compares it to skip stale errors.
     */
    public final int generation;

    public MiniPlayerListener(final MainActivity activity, final int attemptIndex, final int generation) {
        this.activity = activity;
        this.attemptIndex = attemptIndex;
        this.generation = generation;
    }

    /**
     * This and the other overrides apart from C and f are empty.
     */
    @Override
    public void A(final boolean value) {
    }

    @Override
    public void B() {
    }

    @Override
    public void C(final T.S_2 error) {
        Intrinsics.checkNotNullParameter(error, "error");
        final int attemptIndex = this.attemptIndex;
        final int nextAttempt = attemptIndex + 1;
        final MainActivity activity = this.activity;
        // The log is one-based, e.g. index 0 of 3 candidates prints Attempt 1/3; it runs before
        // the generation check, so stale errors still appear.
        Log.w("PRIVANIA_MINI_PLAYER", "Attempt " + nextAttempt + "/" + activity.streamCandidates.size() + ": " + error.a());
        // A different token means a newer preview has replaced this one, so the error is not acted
        // on.
        if (this.generation != activity.livePreviewToken) {
            return;
        }
        // With 3 candidates, failing index 1 gives 2 < 3 and retries; failing index 2 gives 3,
        // which ends the attempts.
        if (nextAttempt < activity.streamCandidates.size()) {
            final View container = activity.livePreviewContainer;
            if (container == null) {
                Intrinsics.throwUninitializedPropertyAccessException("livePreviewContainer");
                throw null;
            }
            // Posts, through the container, a RetryRunnable with the failed index and this
            // generation, to run after 180 ms.
            container.postDelayed(new RetryRunnable(activity, attemptIndex, this.generation, 1), 180L);
            return;
        }
        // No candidates remain, so the spinner is hidden and the loading state cleared.
        final View loading = activity.livePreviewLoading;
        if (loading == null) {
            Intrinsics.throwUninitializedPropertyAccessException("livePreviewLoading");
            throw null;
        }
        loading.setVisibility(View.GONE);
        activity.setLivePreviewLoading(false);
    }

    @Override
    public void D(final boolean value) {
    }

    @Override
    public void F(final T.N_2 value) {
    }

    @Override
    public void H(final int value, final boolean flag) {
    }

    @Override
    public void I(final int value, final boolean flag) {
    }

    @Override
    public void J(final r2.a0_2 value) {
    }

    @Override
    public void K(final float value) {
    }

    @Override
    public void L(final i0_2 value, final int code) {
    }

    @Override
    public void M(final T.L_2 value) {
    }

    @Override
    public void N(final int value) {
    }

    @Override
    public void P(final T.V_2 value) {
    }

    @Override
    public void Q(final boolean value) {
    }

    @Override
    public void a(final u0_2 value) {
    }

    @Override
    public void b(final int value) {
    }

    @Override
    public void c(final int value) {
    }

    @Override
    public void d(final int code, final T.Y_2 first, final T.Y_2 second) {
    }

    @Override
    public void f(final int playbackState) {
        final MainActivity activity = this.activity;
        // IDLE does nothing; BUFFERING shows the loading view; READY hides it; ENDED hides it and
        // also clears the activity's loading state.
        if (playbackState != Player.STATE_IDLE) {
            if (playbackState != Player.STATE_BUFFERING) {
                if (playbackState == Player.STATE_READY) {
                    final View loading = activity.livePreviewLoading;
                    if (loading == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("livePreviewLoading");
                        throw null;
                    }
                    loading.setVisibility(View.GONE);
                }
                else if (playbackState == Player.STATE_ENDED) {
                    final View loading2 = activity.livePreviewLoading;
                    if (loading2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("livePreviewLoading");
                        throw null;
                    }
                    loading2.setVisibility(View.GONE);
                    activity.setLivePreviewLoading(false);
                }
            }
            else {
                final View loading3 = activity.livePreviewLoading;
                if (loading3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("livePreviewLoading");
                    throw null;
                }
                loading3.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void g(final boolean value) {
    }

    @Override
    public void h(final int value) {
    }

    @Override
    public void i(final T.L_2 value) {
    }

    @Override
    public void j(final T.c_2 value) {
    }

    @Override
    public void k(final V.c_2 value) {
    }

    @Override
    public void l(final o0_2 value) {
    }

    @Override
    public void m(final T.W_2 value) {
    }

    @Override
    public void n(final T.S_2 value) {
    }

    @Override
    public void r(final q0_2 value) {
    }

    @Override
    public void s(final boolean value) {
    }

    @Override
    public void t(final T.T_2 value) {
    }

    @Override
    public void u(final T.I_2 value, final int code) {
    }

    @Override
    public void v(final int first, final int second) {
    }
}
