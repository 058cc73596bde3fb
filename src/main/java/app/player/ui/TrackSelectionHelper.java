package app.player.ui;

import T.Z_2;
import T.p0_2;
import T.q0_2;

import X.e_2;
import a0.r_2;
import p3.h;
import r2.K_2;

import com.garleria.tv.PlayerActivity;
import com.garleria.tv.PlayerOptionClickListener;

import android.content.Context;
import android.view.View;

import androidx.media3.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.List;

public final class TrackSelectionHelper {
    public final Object trackInfo;
    public final Object callback;
    public final Object overrides;
    public boolean allowAdaptive;
    public boolean showDisable;

    public TrackSelectionHelper(PlayerActivity activity, String name, Z_2 session, int kind) {
        // Entries keep their original order and only those whose b.c equals kind are kept. The
        // list may be empty.
        List tracks = session.V(30)
                ? session.z().a
                : q0_2.b.a;
        ArrayList tmpFiltered = new ArrayList();
        for (int i = 0; i < tracks.size(); i++) {
            p0_2 item = (p0_2) tracks.get(i);
            if (item.b.c == kind) {
                tmpFiltered.add(item);
            }
        }
        this.trackInfo = tmpFiltered;
        this.overrides = session.B().D;
        this.callback = new r_2(kind, 3, session);
    }

    /**
     * Only suited to instances from the first constructor; the second stores a Context in
     * trackInfo, so the ArrayList cast would fail.
     */
    public PlayerOptionClickListener createTrackView(View view) {
        TrackSelectionView selectionView = (TrackSelectionView) view.findViewById(2131427523);
        selectionView.setAllowMultipleOverrides(false);
        selectionView.setAllowAdaptiveSelections(this.allowAdaptive);
        selectionView.setShowDisableOption(this.showDisable);
        ArrayList trackInfo = (ArrayList) this.trackInfo;
        selectionView.t = false;
        // Replaces the view's track list and override map outright instead of merging into them.
        selectionView.n.clear();
        selectionView.n.addAll(trackInfo);
        selectionView.o.clear();
        selectionView.o.putAll(TrackSelectionView.a((K_2) this.overrides, trackInfo, selectionView.q));
        selectionView.c();
        return new PlayerOptionClickListener(this, 2, selectionView);
    }

    public TrackSelectionHelper(Context context, String mediaId, e_2 callback, boolean isLive, boolean isOffline) {
        h.e(context, "context");
        h.e(callback, "callback");
        // These fields are typed Object because this constructor reuses them for different values.
        this.trackInfo = context;
        this.callback = mediaId;
        this.overrides = callback;
        this.allowAdaptive = isLive;
        this.showDisable = isOffline;
    }
}
