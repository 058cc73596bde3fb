// Adapter for the shrunk media3 Player.Listener: implementers keep the shrunk method names; the real
// callbacks onPlayerError, onPlaybackStateChanged and onRenderedFirstFrame hand on to C, f and B.
// The other shrunk methods are the dead empty overrides (compile-only, never called).
package T;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

public interface X_2 extends Player.Listener {
    @Override
    default void onPlayerError(PlaybackException error) { C(new S_2(error)); }

    @Override
    default void onPlaybackStateChanged(int playbackState) { f(playbackState); }

    @Override
    default void onRenderedFirstFrame() { B(); }

    void A(boolean value);
    void B();
    void C(S_2 error);
    void D(boolean value);
    void F(N_2 value);
    void H(int value, boolean flag);
    void I(int value, boolean flag);
    void J(r2.a0_2 value);
    void K(float value);
    void L(i0_2 value, int code);
    void M(L_2 value);
    void N(int value);
    void P(V_2 value);
    void Q(boolean value);
    void a(u0_2 value);
    void b(int value);
    void c(int value);
    void d(int code, Y_2 first, Y_2 second);
    void f(int playbackState);
    void g(boolean value);
    void h(int value);
    void i(L_2 value);
    void j(c_2 value);
    void k(V.c_2 value);
    void l(o0_2 value);
    void m(W_2 value);
    void n(S_2 value);
    void r(q0_2 value);
    void s(boolean value);
    void t(T_2 value);
    void u(I_2 value, int code);
    void v(int first, int second);
}
