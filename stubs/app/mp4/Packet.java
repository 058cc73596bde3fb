// Compile-only stand-in for media3 ObuParser.Obu (type, payload) as the dead EngineHolder copy names it.
package app.mp4;

public class Packet {
    public int type;
    public java.nio.ByteBuffer buffer;
}
