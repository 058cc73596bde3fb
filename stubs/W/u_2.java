// Compile-only stand-in for the shrunk media3 ParsableByteArray, read only by dead library copies (MediaHelper.parsePcr, app.mp4, app.metadata).
package W;

public class u_2 {
    public void J(int position) {}

    public int a() { return 0; }

    public int j() { return 0; }

    public int x() { return 0; }

    public void h(byte[] buffer, int offset, int length) {}

    public String v(int length, java.nio.charset.Charset charset) { return ""; }
}
