// Stand-in for androidx.media3.common.Player.Listener under the name the player's listener field is typed with.
package media;

import androidx.media3.common.Player;

public interface TrackSelectorFactory extends Player.Listener {
}
