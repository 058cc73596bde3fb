/*
 * Gathers what a track selection view needs, or, through a second constructor, holds unrelated
 * values in the same fields. The player constructor keeps the track groups of one type, the
 * current override map and a callback built from the type and the player. createTrackView then
 * applies the two flags to a TrackSelectionView found in a given view and feeds it those groups
 * and overrides.
 */
package app.player.ui;

import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.Map;

import a0.r_2;
import p3.h;

import com.garleria.tv.PlayerActivity;
import com.garleria.tv.PlayerOptionClickListener;

import android.content.Context;
import android.view.View;

import androidx.media3.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.List;

public final class TrackSelectionHelper {
    /**
     * The three Object fields hold different types depending on the constructor, and
     * createTrackView casts them, so it only works on an instance from the player constructor.
     */
    public final Object trackInfo;
    public final Object callback;
    public final Object overrides;
    public boolean allowAdaptive;
    public boolean showDisable;

    public TrackSelectionHelper(PlayerActivity activity, String name, Player player, int kind) {
        // Without the get-tracks command the group list is empty, so no tracks are offered.
        List<Tracks.Group> tracks = player.isCommandAvailable(Player.COMMAND_GET_TRACKS)
                ? player.getCurrentTracks().getGroups()
                : Tracks.EMPTY.getGroups();
        ArrayList tmpFiltered = new ArrayList();
        for (int i = 0; i < tracks.size(); i++) {
            Tracks.Group item = tracks.get(i);
            if (item.getType() == kind) {
                tmpFiltered.add(item);
            }
        }
        this.trackInfo = tmpFiltered;
        this.overrides = player.getTrackSelectionParameters().overrides;
        this.callback = new r_2(kind, 3, player);
    }

    public PlayerOptionClickListener createTrackView(View view) {
        TrackSelectionView selectionView = (TrackSelectionView) view.findViewById(2131427523);
        selectionView.setAllowMultipleOverrides(false);
        // Both flags stay false unless they are set before this call.
        selectionView.setAllowAdaptiveSelections(this.allowAdaptive);
        selectionView.setShowDisableOption(this.showDisable);
        ArrayList trackInfo = (ArrayList) this.trackInfo;
        selectionView.init(trackInfo, false, (Map) this.overrides, null, null);
        return new PlayerOptionClickListener(this, 2, selectionView);
    }

    /**
     * Here the fields hold the context, the media id and the callback, while the two flags take
     * isLive and isOffline.
     */
    public TrackSelectionHelper(Context context, String mediaId, SupportSQLiteOpenHelper.Callback callback, boolean isLive, boolean isOffline) {
        h.e(context, "context");
        h.e(callback, "callback");
        this.trackInfo = context;
        this.callback = mediaId;
        this.overrides = callback;
        this.allowAdaptive = isLive;
        this.showDisable = isOffline;
    }
}
