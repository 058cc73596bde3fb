// Adapter for androidx.media3.common.Tracks.Group under a renamed name: group is its media track group (type = track type).
package media;

import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;

import immutable.FixedList;

import java.util.ArrayList;
import java.util.List;

public final class TrackItem {
    public final TrackGroup group;

    public TrackItem(Tracks.Group group) {
        this.group = group.getMediaTrackGroup();
    }

    /** The player's current track groups (getCurrentTracks().getGroups()), each as a TrackItem. */
    public static FixedList groupsOf(Player player) {
        List<TrackItem> items = new ArrayList<>();
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            items.add(new TrackItem(group));
        }
        return FixedList.copyOf(items);
    }
}
