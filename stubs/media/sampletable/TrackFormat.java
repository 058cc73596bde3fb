// Compile-only stand-in for media3 extractor.mp4.Track as the dead SampleTable copy names it.
package media.sampletable;

public class TrackFormat {
}
