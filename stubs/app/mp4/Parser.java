// Compile-only stand-in for media3 ObuParser.SequenceHeader as the dead EngineHolder copy names it.
package app.mp4;

public class Parser {
}
