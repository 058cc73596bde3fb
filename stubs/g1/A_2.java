// Compile-only stand-in for a shrunk media3-session type of a dead constructor (BackgroundTask, ChannelTask mode 6).
package g1;

public class A_2 {
}
