// Compile-only stand-in for the shrunk Glide ArrayPool; dead code only (MediaHelper image-type helpers).
package W1;

public interface f_2 {
}
