// Compile-only stand-in for the shrunk emoji2 DefaultEmojiCompatConfigHelper_API28; dead code only (MediaHelper.findEmojiFontProvider).
package androidx.emoji2.text;

public class b_2 extends X1.f_2 {
    public b_2(int kind) { super(kind); }
}
