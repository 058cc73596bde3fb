// Compile-only stand-in for okio.Buffer as a dead copy names it (app/database/ServiceFactory, Platform.alpnProtocolNames).
package bytes;

public final class Buffer {
    public long size;

    public Buffer writeByte(int value) { return this; }

    public Buffer writeUtf8(String value) { return this; }

    public byte[] readByteString(long count) { return new byte[0]; }
}
