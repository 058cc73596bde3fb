// Compile-only stand-in for media3 NalUnitUtil.H265ProfileTierLevel as the dead VideoSampleConfig copy names it.
package app.mp4;

public class ConfigData {
}
