// Compile-only stand-in for the shrunk Glide RecyclableBufferedInputStream; dead code only (MediaHelper image-type helpers).
package c2;

public class u_2 extends java.io.FilterInputStream {
    public u_2(java.io.InputStream in, W1.f_2 arrayPool) { super(in); }
}
