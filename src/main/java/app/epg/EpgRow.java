package app.epg;

/**
 * One programme of a channel's short EPG. The timestamps are epoch seconds, 0 when the provider sent
 * none; startText and endText are the provider's own "start"/"stop" texts.
 */
public final class EpgRow {
    public final long startTimestampSec;
    public final long stopTimestampSec;
    public final String startText;
    public final String endText;
    public final String title;

    public EpgRow(long startTimestampSec, long stopTimestampSec, String startText, String endText, String title) {
        this.startTimestampSec = startTimestampSec;
        this.stopTimestampSec = stopTimestampSec;
        this.startText = startText;
        this.endText = endText;
        this.title = title;
    }

    @Override
    public String toString() {
        return "EpgRow(" + startTimestampSec + ".." + stopTimestampSec + ", title=" + title + ')';
    }
}
