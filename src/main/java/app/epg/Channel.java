package app.epg;

/**
 * One live channel of the playlist, as the provider's get_live_streams lists it or as the page hands
 * it over in the player's liveQueue.
 */
public final class Channel {
    public final String id;
    public final String name;
    public final String icon;
    /** The player shows the channel icon as the poster. */
    public final String poster;
    public final String categoryId;
    public final String epgChannelId;

    public Channel(String id, String name, String icon, String categoryId, String epgChannelId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.poster = icon;
        this.categoryId = categoryId;
        this.epgChannelId = epgChannelId;
    }

    @Override
    public String toString() {
        return "Channel(id=" + id + ", name=" + name + ", categoryId=" + categoryId + ')';
    }
}
