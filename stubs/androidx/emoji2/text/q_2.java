// Compile-only stand-in for the shrunk emoji2 FontRequestEmojiCompatConfig; dead code only.
package androidx.emoji2.text;

public class q_2 {
    public q_2(p_2 loader) {}
}
