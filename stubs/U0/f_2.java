// Compile-only stand-in for the shrunk media3 ParsableBitArray, used by the dead EngineHolder copy.
package U0;

public class f_2 {
    public f_2(int length, byte[] data) {}

    public boolean h() { return false; }

    public int i(int bits) { return 0; }

    public void s() {}
}
