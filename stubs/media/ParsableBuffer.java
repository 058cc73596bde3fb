// Compile-only stand-in for media3's ParsableByteArray (only in UserDataBackup's dead PsScrSeeker copy).
package media;

public class ParsableBuffer {
    public byte[] data = new byte[0];
    public int position;
    public int limit;

    public void wrap(int limit, byte[] data) {}

    public void reset(int limit) {}

    public int bytesLeft() { return 0; }

    public void skipBytes(int count) {}

    public void setPosition(int position) {}

    public int readUnsignedByte() { return 0; }

    public int readUnsignedShort() { return 0; }
}
